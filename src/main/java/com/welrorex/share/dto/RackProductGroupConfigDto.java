/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductGroupConfigDto implements Serializable {

	private static final long serialVersionUID = 9123294403987690L;
}
