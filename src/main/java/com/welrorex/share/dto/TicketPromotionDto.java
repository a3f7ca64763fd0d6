/*
 * Groups the values for one promotion: a type constant, a message, a banner ad unit id and two
 * nested DTOs. The object is a plain serializable bean, and every field starts null.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.TicketPromotionType;

import java.io.Serializable;

public class TicketPromotionDto implements Serializable {

	private static final long serialVersionUID = 1618968541892347031L;

	private String bannerAdUnitId;
	/**
	 * Serializing this object writes the nested JooxDto too. A non-null value whose class is not
	 * Serializable makes writeObject throw NotSerializableException.
	 */
	private JooxDto joox;
	private String promotionMessage;
	/**
	 * Java serialization writes enum constants by name, so renaming a TicketPromotionType constant
	 * breaks reading previously serialized data.
	 */
	private TicketPromotionType promotionType;
	/**
	 * The same rule as for joox holds here: when the field is non-null, RestaurantBannerDto must
	 * itself be serializable.
	 */
	private RestaurantBannerDto restaurantBanner;

	public String getBannerAdUnitId() {
		return bannerAdUnitId;
	}

	public JooxDto getJoox() {
		return joox;
	}

	public String getPromotionMessage() {
		return promotionMessage;
	}

	public TicketPromotionType getPromotionType() {
		return promotionType;
	}

	public RestaurantBannerDto getRestaurantBanner() {
		return restaurantBanner;
	}

	public void setBannerAdUnitId(String bannerAdUnitId) {
		this.bannerAdUnitId = bannerAdUnitId;
	}

	public void setJoox(JooxDto joox) {
		this.joox = joox;
	}

	public void setPromotionMessage(String promotionMessage) {
		this.promotionMessage = promotionMessage;
	}

	public void setPromotionType(TicketPromotionType promotionType) {
		this.promotionType = promotionType;
	}

	public void setRestaurantBanner(RestaurantBannerDto restaurantBanner) {
		this.restaurantBanner = restaurantBanner;
	}
}
