/*
 * Wraps a single restUrlId string, the same field name RestaurantBannerDto carries; it is null
 * until set.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RedeemLocationDto implements Serializable {

	private static final long serialVersionUID = -709383513851868863L;

	private String restUrlId;

	public String getRestUrlId() {
		return restUrlId;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
}
