package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable class with no fields besides its serial version.
 */
public class DeliveryTimeSessionDto implements Serializable {

	private static final long serialVersionUID = 8888201999000609077L;
}
