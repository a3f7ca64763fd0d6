package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder of an address, a code and a filter string.
 */
public class DeliveryLocationDto implements Serializable {

	private static final long serialVersionUID = 3790446354993264474L;

	private String address;
	private String code;
	private String filterString;

	public String getAddress() {
		return address;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Kept as given; nothing here builds or checks it.
	 */
	public String getFilterString() {
		return filterString;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
}
