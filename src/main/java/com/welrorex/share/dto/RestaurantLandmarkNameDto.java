/*
 * One landmark with an int id and a name, listed under RestaurantDistrictWithLandmarkDto; the id
 * reads 0 until set.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RestaurantLandmarkNameDto implements Serializable {

	private static final long serialVersionUID = 8544950535229867650L;

	private int landmarkId;
	private String landmarkName;

	public int getLandmarkId() {
		return landmarkId;
	}

	public String getLandmarkName() {
		return landmarkName;
	}

	public void setLandmarkId(int landmarkId) {
		this.landmarkId = landmarkId;
	}

	public void setLandmarkName(String landmarkName) {
		this.landmarkName = landmarkName;
	}
}
