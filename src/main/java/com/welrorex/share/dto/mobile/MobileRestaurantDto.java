/*
 * Holds one restaurant's profile for mobile clients: address, location, cuisine, opening hours and
 * phone, ratings including the current user's own rating, promotion tags, related products, and
 * two banner lists with ad-unit settings. Every accessor stores or returns its field as is, so the
 * lists and the Date are shared with callers rather than copied. The boolean flags start false and
 * all other fields start null. Nothing ties the flags to the lists or ids beside them, so keeping
 * them consistent is up to the code that fills the object.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.PromotionTagDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.RestaurantBannerDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MobileRestaurantDto implements Serializable {

	/**
	 * Fixed serial version; instances written with a different value fail to deserialize.
	 */
	private static final long serialVersionUID = 905218717355485004L;

	private String address;
	/**
	 * Integer holds whole numbers only, so a fractional average cannot be stored here; null means
	 * unset.
	 */
	private Integer averageRating;
	/**
	 * avgSpend is text, not a number. It carries whatever formatting the caller gives it and
	 * cannot be summed or compared numerically.
	 */
	private String avgSpend;
	private List<RestaurantBannerDto> bannerList;
	private String cuisine;
	/**
	 * Not tied to restaurantInfoBannerAdUnitId by any code here; each must be set on its own.
	 */
	private boolean customBannerAdUnit;
	private String description;
	/**
	 * displayTags is a single String, while promotion tags are held separately as a typed list.
	 */
	private String displayTags;
	private String district;
	private boolean ecouponAvailable;
	private String imageUrl;
	/**
	 * Boxed Double, so a missing coordinate is null. Unboxing it to double throws
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String name;
	private String openingHour;
	private String phone;
	private List<PromotionTagDto> promotionTagList;
	private Integer ratingCount;
	/**
	 * Stored by reference. RackProductSummaryDto elements must be serializable for this object to
	 * serialize.
	 */
	private List<RackProductSummaryDto> relatedProductList;
	private String restType;
	private String restUrlId;
	private String restaurantInfoBannerAdUnitId;
	/**
	 * A second banner list with the same element type as bannerList. The two lists are
	 * independent, and either may be null.
	 */
	private List<RestaurantBannerDto> reviewBannerList;
	/**
	 * showBanner is not computed from bannerList, so an empty or null list does not clear it.
	 */
	private boolean showBanner;
	/**
	 * userRating and userRatingTimestamp are set separately, and nothing keeps them both present
	 * or both absent.
	 */
	private Integer userRating;
	private Date userRatingTimestamp;

	public String getAddress() {
		return address;
	}

	public Integer getAverageRating() {
		return averageRating;
	}

	public String getAvgSpend() {
		return avgSpend;
	}

	public List<RestaurantBannerDto> getBannerList() {
		return bannerList;
	}

	public String getCuisine() {
		return cuisine;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayTags() {
		return displayTags;
	}

	public String getDistrict() {
		return district;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getOpeningHour() {
		return openingHour;
	}

	public String getPhone() {
		return phone;
	}

	public List<PromotionTagDto> getPromotionTagList() {
		return promotionTagList;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public List<RackProductSummaryDto> getRelatedProductList() {
		return relatedProductList;
	}

	public String getRestType() {
		return restType;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public String getRestaurantInfoBannerAdUnitId() {
		return restaurantInfoBannerAdUnitId;
	}

	public List<RestaurantBannerDto> getReviewBannerList() {
		return reviewBannerList;
	}

	public Integer getUserRating() {
		return userRating;
	}

	public Date getUserRatingTimestamp() {
		return userRatingTimestamp;
	}

	public boolean isCustomBannerAdUnit() {
		return customBannerAdUnit;
	}

	public boolean isEcouponAvailable() {
		return ecouponAvailable;
	}

	public boolean isShowBanner() {
		return showBanner;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAverageRating(Integer averageRating) {
		this.averageRating = averageRating;
	}

	public void setAvgSpend(String avgSpend) {
		this.avgSpend = avgSpend;
	}

	public void setBannerList(List<RestaurantBannerDto> bannerList) {
		this.bannerList = bannerList;
	}

	public void setCuisine(String cuisine) {
		this.cuisine = cuisine;
	}

	public void setCustomBannerAdUnit(boolean customBannerAdUnit) {
		this.customBannerAdUnit = customBannerAdUnit;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayTags(String displayTags) {
		this.displayTags = displayTags;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setEcouponAvailable(boolean ecouponAvailable) {
		this.ecouponAvailable = ecouponAvailable;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpeningHour(String openingHour) {
		this.openingHour = openingHour;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPromotionTagList(List<PromotionTagDto> promotionTagList) {
		this.promotionTagList = promotionTagList;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setRelatedProductList(List<RackProductSummaryDto> relatedProductList) {
		this.relatedProductList = relatedProductList;
	}

	public void setRestType(String restType) {
		this.restType = restType;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setRestaurantInfoBannerAdUnitId(String restaurantInfoBannerAdUnitId) {
		this.restaurantInfoBannerAdUnitId = restaurantInfoBannerAdUnitId;
	}

	public void setReviewBannerList(List<RestaurantBannerDto> reviewBannerList) {
		this.reviewBannerList = reviewBannerList;
	}

	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner;
	}

	public void setUserRating(Integer userRating) {
		this.userRating = userRating;
	}

	public void setUserRatingTimestamp(Date userRatingTimestamp) {
		this.userRatingTimestamp = userRatingTimestamp;
	}
}
