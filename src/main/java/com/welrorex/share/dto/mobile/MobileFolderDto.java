package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.RestaurantBannerDto;

import java.io.Serializable;
import java.util.List;

/**
 * Groups folder display data with its banners and shops. Setters assign without checks, and both
 * lists stay null until set.
 */
public class MobileFolderDto implements Serializable {

	private static final long serialVersionUID = 4568581190344040673L;

	private String name;

	private String imageUrl;

	private String enlargeImageUrl;

	/**
	 * The two ad unit ids are set separately. Either may be null while the other holds a value.
	 */
	private String firstBannerAdUnitId;

	private String secondBannerAdUnitId;

	/**
	 * Defaults to false. A freshly built object reports false whether or not any ad unit id has
	 * been set.
	 */
	private boolean customBannerAdUnit;

	private String code;

	private String restType;

	/**
	 * Both lists are kept by reference, not copied. Edits through a returned list change this DTO.
	 */
	private List<RestaurantBannerDto> bannerList;

	private List<MobileRestaurantSummaryDto> shopList;

	/**
	 * @return the bannerList
	 */
	public List<RestaurantBannerDto> getBannerList() {
		return bannerList;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the enlargeImageUrl
	 */
	public String getEnlargeImageUrl() {
		return enlargeImageUrl;
	}

	/**
	 * @return the firstBannerAdUnitId
	 */
	public String getFirstBannerAdUnitId() {
		return firstBannerAdUnitId;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the restType
	 */
	public String getRestType() {
		return restType;
	}

	/**
	 * @return the secondBannerAdUnitId
	 */
	public String getSecondBannerAdUnitId() {
		return secondBannerAdUnitId;
	}

	/**
	 * @return the shopList
	 */
	public List<MobileRestaurantSummaryDto> getShopList() {
		return shopList;
	}

	/**
	 * @return the customBannerAdUnit
	 */
	public boolean isCustomBannerAdUnit() {
		return customBannerAdUnit;
	}

	/**
	 * @param bannerList
	 *            the bannerList to set
	 */
	public void setBannerList(List<RestaurantBannerDto> bannerList) {
		this.bannerList = bannerList;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param customBannerAdUnit
	 *            the customBannerAdUnit to set
	 */
	public void setCustomBannerAdUnit(boolean customBannerAdUnit) {
		this.customBannerAdUnit = customBannerAdUnit;
	}

	/**
	 * @param enlargeImageUrl
	 *            the enlargeImageUrl to set
	 */
	public void setEnlargeImageUrl(String enlargeImageUrl) {
		this.enlargeImageUrl = enlargeImageUrl;
	}

	/**
	 * @param firstBannerAdUnitId
	 *            the firstBannerAdUnitId to set
	 */
	public void setFirstBannerAdUnitId(String firstBannerAdUnitId) {
		this.firstBannerAdUnitId = firstBannerAdUnitId;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param restType
	 *            the restType to set
	 */
	public void setRestType(String restType) {
		this.restType = restType;
	}

	/**
	 * @param secondBannerAdUnitId
	 *            the secondBannerAdUnitId to set
	 */
	public void setSecondBannerAdUnitId(String secondBannerAdUnitId) {
		this.secondBannerAdUnitId = secondBannerAdUnitId;
	}

	/**
	 * @param shopList
	 *            the shopList to set
	 */
	public void setShopList(List<MobileRestaurantSummaryDto> shopList) {
		this.shopList = shopList;
	}

}
