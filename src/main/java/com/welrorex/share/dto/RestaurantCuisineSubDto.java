/*
 * One sub cuisine entry with an int id and a name, listed under RestaurantCuisineMainDto; the id
 * reads 0 until set, and names keep the cusine spelling.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RestaurantCuisineSubDto implements Serializable {

	private static final long serialVersionUID = 7577133741385304943L;

	private int cusineSubId;
	private String cusineSubName;

	public int getCusineSubId() {
		return cusineSubId;
	}

	public String getCusineSubName() {
		return cusineSubName;
	}

	public void setCusineSubId(int cusineSubId) {
		this.cusineSubId = cusineSubId;
	}

	public void setCusineSubName(String cusineSubName) {
		this.cusineSubName = cusineSubName;
	}
}
