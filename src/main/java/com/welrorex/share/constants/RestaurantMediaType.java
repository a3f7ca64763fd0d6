package com.welrorex.share.constants;

/**
 * Media kinds for restaurants, folders, coupons, menu items and brands; the trailing comma after
 * the last constant is legal Java.
 */
public enum RestaurantMediaType {
	
	FOLDER_LOGO_IMAGE,FOLDER_LARGE_IMAGE,REST_LARGE_IMAGE,REST_LOGO_IMAGE,ECOUPON_LARGE_IMAGE,DEFAULT_MENU_ITEM_ICON,DEFAULT_MENU_ITEM_BANNER,BRAND_ICON,
	APPOINTMENT_REST_IMAGE,MERCHANT_QR_CODE,

}
