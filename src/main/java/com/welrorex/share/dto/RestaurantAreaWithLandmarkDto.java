/*
 * Holds only a list of RestaurantDistrictWithLandmarkDto, each naming a district with its
 * landmarks; unlike RestaurantAreaDto it has no area name or id.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RestaurantAreaWithLandmarkDto implements Serializable {

	private static final long serialVersionUID = 632458795205642142L;

	private List<RestaurantDistrictWithLandmarkDto> districts;

	public List<RestaurantDistrictWithLandmarkDto> getDistricts() {
		return districts;
	}

	public void setDistricts(List<RestaurantDistrictWithLandmarkDto> districts) {
		this.districts = districts;
	}
}
