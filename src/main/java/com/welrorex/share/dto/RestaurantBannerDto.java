/*
 * Describes one banner: a RestaurantBannerType, a name, image and banner URLs, a banner event id,
 * a folder code and a restUrlId. Every field is independent and may be null; nothing here requires
 * particular fields for a given banner type.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.RestaurantBannerType;

import java.io.Serializable;

public class RestaurantBannerDto implements Serializable {

	private static final long serialVersionUID = 1032205132715824398L;

	private String bannerEventId;
	/**
	 * Enum-typed, so deserializing a stream whose constant name is absent from
	 * RestaurantBannerType fails.
	 */
	private RestaurantBannerType bannerType;
	private String bannerUrl;
	private String folderCode;
	private String imageUrl;
	private String name;
	/**
	 * Same field name as in RedeemLocationDto; no code here links the two.
	 */
	private String restUrlId;

	public String getBannerEventId() {
		return bannerEventId;
	}

	public RestaurantBannerType getBannerType() {
		return bannerType;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getFolderCode() {
		return folderCode;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public void setBannerEventId(String bannerEventId) {
		this.bannerEventId = bannerEventId;
	}

	public void setBannerType(RestaurantBannerType bannerType) {
		this.bannerType = bannerType;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setFolderCode(String folderCode) {
		this.folderCode = folderCode;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
}
