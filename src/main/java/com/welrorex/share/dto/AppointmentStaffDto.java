package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder of five strings: code, desc, image URL, name and title, each stored and
 * returned unchanged.
 */
public class AppointmentStaffDto implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = -1552062063384796781L;

	private String code;
	private String desc;
	private String imageUrl;
	private String name;
	private String title;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
