/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class MenuModifierDto implements Serializable {

	private static final long serialVersionUID = 6746480350446560289L;
}
