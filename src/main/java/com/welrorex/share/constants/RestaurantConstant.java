/*
 * String type codes for venues, where each value equals its constant's name after TYPE_; for
 * example, TYPE_FB is "FB".
 */
package com.welrorex.share.constants;

public class RestaurantConstant {

	public static final String TYPE_FB = "FB";
	public static final String TYPE_BEAUTY = "BEAUTY";
	public static final String TYPE_CLP = "CLP";
	public static final String TYPE_HEALTH = "HEALTH";
	public static final String TYPE_CATHAY_PACIFIC = "CATHAY_PACIFIC";
	public static final String TYPE_SERVICE_COUNTER= "SERVICE_COUNTER";
	public static final String TYPE_SF = "SF";
	public static final String TYPE_CATHAY_PACIFIC_FACILITIES= "CATHAY_PACIFIC_FACILITIES";
	 
}
