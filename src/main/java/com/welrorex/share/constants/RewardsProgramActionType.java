package com.welrorex.share.constants;

/**
 * Enumerates the actions that a rewards program reacts to.
 */
public enum RewardsProgramActionType {

	PROMOTION_CODE,
	PAYMENT_SUCCESS,
	REQUEST_TAKEAWAY,
	REQUEST_RACK_PRODUCT,
	PAYMENT_INCENTIVE,
	
}
