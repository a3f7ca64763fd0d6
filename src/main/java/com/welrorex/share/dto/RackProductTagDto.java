/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductTagDto implements Serializable {

	private static final long serialVersionUID = 7176635281775063976L;
}
