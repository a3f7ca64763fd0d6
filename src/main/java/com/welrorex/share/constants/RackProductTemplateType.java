package com.welrorex.share.constants;

/**
 * Lists the template kinds a rack product can use, as plain constants.
 */
public enum RackProductTemplateType {
	
	VALUE_UP_ECOUPON,PRODUCT,PREORDER_PRODUCT,DISCOUNT_AMOUNT_ECOUPON,DISCOUNT_PERCENTAGE_ECOUPON,GIFT_ECOUPON
	

}
