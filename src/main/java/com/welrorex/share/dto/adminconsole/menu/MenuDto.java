/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class MenuDto implements Serializable {

	private static final long serialVersionUID = -8925676267362218843L;
}
