/*
 * Holds a READ and WRITE permission enum, the merchant user type string, and permission code
 * strings.
 */
package com.welrorex.share.constants;

public class UserGroupPermissionConstant {
	
	public enum Permission{
		READ, WRITE
	}
	
	public static final String USER_TYPE_MERCHANT = "MERCHANT";
	
	/**
	 * Permission codes are camel-case strings, unlike the upper-case user type, so they must be
	 * matched with exactly this casing.
	 */
	public static final String PERMISSION_CODE_MERCHANT_FEATURE = "MerchantFeature"; 

	public static final String PERMISSION_CODE_MERCHANT_DEVICE_MANAGEMENT = "MerchantDeviceManagement";
	public static final String PERMISSION_CODE_MERCHANT_RESTAURANT_MANAGEMENT = "MerchantRestaurantManagement";
	public static final String PERMISSION_CODE_MERCHANT_REPORT = "MerchantReport";
}
