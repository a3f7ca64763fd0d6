/*
 * A plain code and name pair; both strings are null until set and no check ties one to the other.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class SelectTagDto implements Serializable {

	private static final long serialVersionUID = 1600451709457671354L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
