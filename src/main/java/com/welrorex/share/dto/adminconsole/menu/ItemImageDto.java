/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class ItemImageDto implements Serializable {

	private static final long serialVersionUID = -8746924400683800796L;
}
