package com.welrorex.share.constants;

/**
 * Enumerates the kinds of user and device accounts as plain constants.
 */
public enum UserType {

	WX_MP,WX_WALLET,BEAUTY_STAFF_USER,GULU_USER,ADMIN_DEVICE,SYSTEM_USER,ADMIN_USER,MERCHANT_USER,MERCHANT_DEVICE
	
	
}
