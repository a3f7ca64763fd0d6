/*
 * Holds a display tag's int id and name; the id reads 0 until set, so 0 cannot be told apart from
 * an unset id.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RestaurantDisplayTagDto implements Serializable {

	private static final long serialVersionUID = -7706909614586192644L;

	private int displayTagsId;
	private String displayTagsName;

	public int getDisplayTagsId() {
		return displayTagsId;
	}

	public String getDisplayTagsName() {
		return displayTagsName;
	}

	public void setDisplayTagsId(int displayTagsId) {
		this.displayTagsId = displayTagsId;
	}

	public void setDisplayTagsName(String displayTagsName) {
		this.displayTagsName = displayTagsName;
	}
}
