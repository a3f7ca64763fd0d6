/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class TakeawayMenuItemSetInfoDetailDto implements Serializable {

	private static final long serialVersionUID = -5290963722288871018L;
}
