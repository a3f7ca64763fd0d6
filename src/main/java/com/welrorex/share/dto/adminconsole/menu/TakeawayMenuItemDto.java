/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class TakeawayMenuItemDto implements Serializable {

	private static final long serialVersionUID = 3177723886703075566L;
}
