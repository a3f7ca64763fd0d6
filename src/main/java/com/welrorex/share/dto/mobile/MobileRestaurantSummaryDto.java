/*
 * Holds a compact restaurant record: address, district, cuisine, tags, two image URLs, map
 * position and zoom, rating figures and five availability flags. The fields are independent.
 * Nothing here derives one field from another or validates ranges such as latitude or zoom. The
 * flags start false, so a summary built without setting them reports all five as not available,
 * and all object fields start null.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileRestaurantSummaryDto implements Serializable {

	/**
	 * Instances written under a different value of this constant cannot be read back.
	 */
	private static final long serialVersionUID = -4513973869038736764L;

	private String address;
	/**
	 * Primitive booleans cannot be null, so an unknown availability cannot be told apart from
	 * false.
	 */
	private boolean appointmentAvailable;
	/**
	 * Whole-number rating that is null when unset. It is stored as given alongside ratingCount and
	 * is not recomputed.
	 */
	private Integer averageRating;
	private boolean banquetAvailable;
	private String cuisine;
	private String displayTags;
	private String district;
	/**
	 * Separate from imageUrl, and neither one falls back to the other when null.
	 */
	private String enlargeImageUrl;
	private String imageUrl;
	/**
	 * Boxed coordinates may be null, so check them before unboxing to avoid a
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String name;
	private boolean queueAvailable;
	private Integer ratingCount;
	private boolean reservationAvailable;
	private String restType;
	private String restUrlId;
	private boolean takeawayAvailable;
	/**
	 * zoom is a Double with no bounds check. It is stored and returned exactly as set, null
	 * included.
	 */
	private Double zoom;

	public String getAddress() {
		return address;
	}

	public Integer getAverageRating() {
		return averageRating;
	}

	public String getCuisine() {
		return cuisine;
	}

	public String getDisplayTags() {
		return displayTags;
	}

	public String getDistrict() {
		return district;
	}

	public String getEnlargeImageUrl() {
		return enlargeImageUrl;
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

	public Integer getRatingCount() {
		return ratingCount;
	}

	public String getRestType() {
		return restType;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public Double getZoom() {
		return zoom;
	}

	/**
	 * The availability getters use the is prefix, which gives bean property names such as
	 * appointmentAvailable.
	 */
	public boolean isAppointmentAvailable() {
		return appointmentAvailable;
	}

	public boolean isBanquetAvailable() {
		return banquetAvailable;
	}

	public boolean isQueueAvailable() {
		return queueAvailable;
	}

	public boolean isReservationAvailable() {
		return reservationAvailable;
	}

	public boolean isTakeawayAvailable() {
		return takeawayAvailable;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAppointmentAvailable(boolean appointmentAvailable) {
		this.appointmentAvailable = appointmentAvailable;
	}

	public void setAverageRating(Integer averageRating) {
		this.averageRating = averageRating;
	}

	public void setBanquetAvailable(boolean banquetAvailable) {
		this.banquetAvailable = banquetAvailable;
	}

	public void setCuisine(String cuisine) {
		this.cuisine = cuisine;
	}

	public void setDisplayTags(String displayTags) {
		this.displayTags = displayTags;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setEnlargeImageUrl(String enlargeImageUrl) {
		this.enlargeImageUrl = enlargeImageUrl;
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

	public void setQueueAvailable(boolean queueAvailable) {
		this.queueAvailable = queueAvailable;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setReservationAvailable(boolean reservationAvailable) {
		this.reservationAvailable = reservationAvailable;
	}

	public void setRestType(String restType) {
		this.restType = restType;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setTakeawayAvailable(boolean takeawayAvailable) {
		this.takeawayAvailable = takeawayAvailable;
	}

	public void setZoom(Double zoom) {
		this.zoom = zoom;
	}
}
