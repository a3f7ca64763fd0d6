/*
 * Combines an average rating and a rating count with a user rating and its timestamp, plus a
 * MobileRestaurantSummaryDto; the class stores each value as given and computes none of them from
 * the others.
 */
package com.welrorex.share.dto;

import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.io.Serializable;
import java.util.Date;

public class RestaurantRatingDto implements Serializable {

	private static final long serialVersionUID = 8149684984189336037L;

	/**
	 * Integer fields, so null means no value was set, distinct from 0; the average is held as a
	 * whole number.
	 */
	private Integer averageRating;
	private Integer ratingCount;
	private MobileRestaurantSummaryDto restaurantSummary;
	private Integer userRating;
	/**
	 * Mutable Date returned as stored; changes made through the getter alter this object.
	 */
	private Date userRatingTimestamp;

	public Integer getAverageRating() {
		return averageRating;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public MobileRestaurantSummaryDto getRestaurantSummary() {
		return restaurantSummary;
	}

	public Integer getUserRating() {
		return userRating;
	}

	public Date getUserRatingTimestamp() {
		return userRatingTimestamp;
	}

	public void setAverageRating(Integer averageRating) {
		this.averageRating = averageRating;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setRestaurantSummary(MobileRestaurantSummaryDto restaurantSummary) {
		this.restaurantSummary = restaurantSummary;
	}

	public void setUserRating(Integer userRating) {
		this.userRating = userRating;
	}

	public void setUserRatingTimestamp(Date userRatingTimestamp) {
		this.userRatingTimestamp = userRatingTimestamp;
	}
}
