/*
 * Serializable type with no fields; its instances hold no data.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileReservationChargePreviewDto implements Serializable {

	private static final long serialVersionUID = 1348460223188989753L;
}
