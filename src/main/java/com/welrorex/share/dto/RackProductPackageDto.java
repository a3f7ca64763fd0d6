/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductPackageDto implements Serializable {

	private static final long serialVersionUID = -4164792473934992018L;
}
