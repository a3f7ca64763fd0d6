/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class ModifierDto implements Serializable {

	private static final long serialVersionUID = 1227462917210005644L;
}
