package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder of a code, a name and a list of staff code strings.
 */
public class AppointmentServiceTagDto implements Serializable {

	private static final long serialVersionUID = 1134787111112127289L;

	private String code;
	private String name;
	private List<String> staffCodeList;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<String> getStaffCodeList() {
		return staffCodeList;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStaffCodeList(List<String> staffCodeList) {
		this.staffCodeList = staffCodeList;
	}
}
