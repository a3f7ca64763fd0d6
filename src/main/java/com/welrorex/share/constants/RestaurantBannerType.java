package com.welrorex.share.constants;

/**
 * Declares no constants, so its variables can hold only null.
 */
public enum RestaurantBannerType {

}
