/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductSetDetailDto implements Serializable {

	private static final long serialVersionUID = -4599765633626732452L;
}
