/*
 * Carries an address name, a building name and a coordinate pair as one Serializable value; every
 * field is set and read only through the plain accessors below.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class LocationSearchDto implements Serializable {

	private static final long serialVersionUID = -4662441427059812135L;

	private String addressName;
	private String buildingName;
	/**
	 * Boxed Double, so latitude and longitude read null until set rather than 0.0.
	 */
	private Double latitude;
	private Double longitude;

	public String getAddressName() {
		return addressName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
