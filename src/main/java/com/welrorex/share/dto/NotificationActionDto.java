/*
 * Pairs a type string with a refId string; NotificationActionListDto keeps a list of these next to
 * a list of NotificationDto.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class NotificationActionDto implements Serializable {

	private static final long serialVersionUID = 4044484543305185181L;

	private String refId;
	private String type;

	public String getRefId() {
		return refId;
	}

	public String getType() {
		return type;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
