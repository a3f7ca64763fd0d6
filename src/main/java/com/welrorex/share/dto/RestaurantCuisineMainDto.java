/*
 * Holds a main cuisine with an int id, a name and a list of RestaurantCuisineSubDto; field and
 * accessor names use the spelling cusine, which is what any name-based mapping sees.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RestaurantCuisineMainDto implements Serializable {

	private static final long serialVersionUID = 5004036808741243523L;

	private int cusineMainId;
	private String cusineMainName;
	/**
	 * The list is kept by reference, not copied.
	 */
	private List<RestaurantCuisineSubDto> cusineSub;

	public int getCusineMainId() {
		return cusineMainId;
	}

	public String getCusineMainName() {
		return cusineMainName;
	}

	public List<RestaurantCuisineSubDto> getCusineSub() {
		return cusineSub;
	}

	public void setCusineMainId(int cusineMainId) {
		this.cusineMainId = cusineMainId;
	}

	public void setCusineMainName(String cusineMainName) {
		this.cusineMainName = cusineMainName;
	}

	public void setCusineSub(List<RestaurantCuisineSubDto> cusineSub) {
		this.cusineSub = cusineSub;
	}
}
