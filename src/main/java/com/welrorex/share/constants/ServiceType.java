package com.welrorex.share.constants;

/**
 * Seven kinds of service, from QUEUE to BANQUET, without data.
 */
public enum ServiceType {

	QUEUE, RESERVE, TAKEAWAY, ECOUPON, RACK_PRODUCT, APPOINTMENT, BANQUET
}
