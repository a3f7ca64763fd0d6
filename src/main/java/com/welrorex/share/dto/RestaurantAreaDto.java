/*
 * Groups RestaurantDistrictDto entries under an area with a name and an int id; the id reads 0
 * until set, and districts are kept as the list reference passed in.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RestaurantAreaDto implements Serializable {

	private static final long serialVersionUID = 2090057911779751067L;

	private String area;
	private int areaId;
	private List<RestaurantDistrictDto> districts;

	public String getArea() {
		return area;
	}

	public int getAreaId() {
		return areaId;
	}

	public List<RestaurantDistrictDto> getDistricts() {
		return districts;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setDistricts(List<RestaurantDistrictDto> districts) {
		this.districts = districts;
	}
}
