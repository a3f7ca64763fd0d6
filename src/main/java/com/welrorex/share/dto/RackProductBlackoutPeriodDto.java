/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductBlackoutPeriodDto implements Serializable {

	private static final long serialVersionUID = 182863530354579493L;
}
