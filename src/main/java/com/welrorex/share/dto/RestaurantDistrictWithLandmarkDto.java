/*
 * Names a district and lists its RestaurantLandmarkNameDto entries; unlike RestaurantDistrictDto
 * it has no id, and the landmark list is kept by the reference passed in.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RestaurantDistrictWithLandmarkDto implements Serializable {

	private static final long serialVersionUID = 6883949156549885912L;

	private String districtName;
	private List<RestaurantLandmarkNameDto> landmarks;

	public String getDistrictName() {
		return districtName;
	}

	public List<RestaurantLandmarkNameDto> getLandmarks() {
		return landmarks;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setLandmarks(List<RestaurantLandmarkNameDto> landmarks) {
		this.landmarks = landmarks;
	}
}
