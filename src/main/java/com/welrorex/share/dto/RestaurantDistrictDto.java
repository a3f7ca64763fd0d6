/*
 * One district with an int id and a name, listed in RestaurantAreaDto; an unset id reads 0 and an
 * unset name reads null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RestaurantDistrictDto implements Serializable {

	private static final long serialVersionUID = -3945210118916580612L;

	private int districtId;
	private String districtName;

	public int getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
