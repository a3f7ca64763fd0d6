/*
 * Groups merchant string codes with two nested enums: token types, one-letter payment results,
 * service level steps, queue service detail kinds, period and subscription types, and a hold
 * status.
 */
package com.welrorex.share.constants;

public class MerchantConstant {

	
	public static final String TOKEN_TYPE_REGISTRAION = "REGISTRAION";
	public static final String TOKEN_TYPE_FORGOT_PASSWORD = "FORGOT_PASSWORD";
	public static final String TOKEN_TYPE_LAUNCH_SHOP = "LAUNCH_SHOP";

	/**
	 * These are the same single letters that TakeawayConstant uses for its payment codes, so the
	 * two sets read alike.
	 */
	public static final String PAYMENT_SUCCESS = "S";
	public static final String PAYMENT_PENDING = "P";
	public static final String PAYMENT_FAIL = "F";
	public static final String PAYMENT_NOT_AVAILABLE = "N";
	
	public enum ServiceLevel{
		SHOP_CREATED,QUEUE_SERVICE_ACTIVATED,FREE_ECOUPON_PUBLISHED, SHOP_LAUNCHED,ECOUPON_PUBLISHED
	}
	
	public final static String PERIOD_TYPE_LONG = "LONG";
	public final static String PERIOD_TYPE_SHORT = "SHORT";
	
	public enum QueueServiceDetailType{
		ACTIVATE_SERVICE,UPGRADE_SERVICE,EXTEND_SERVICE
	}
	
	public final static String SUBSCRIPTION_TYPE_MONTHLY = "MONTHLY";
	public final static String  SUBSCRIPTION_TYPE_ONE_OFF = "ONE_OFF";
	
	/**
	 * H is also the hold code in ProductItemStatus and TakeawayConstant.
	 */
	public final static String SERVICE_STATUS_HOLD = "H";
}
