/*
 * Bundles a list of NotificationActionDto and a list of NotificationDto in one value; nothing
 * links the two lists by index or count, so each may have any length or be null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class NotificationActionListDto implements Serializable {

	private static final long serialVersionUID = -8937213071309674985L;

	/**
	 * Both lists are kept by the reference passed in.
	 */
	private List<NotificationActionDto> notificationActionList;
	private List<NotificationDto> notificationList;

	public List<NotificationActionDto> getNotificationActionList() {
		return notificationActionList;
	}

	public List<NotificationDto> getNotificationList() {
		return notificationList;
	}

	public void setNotificationActionList(List<NotificationActionDto> notificationActionList) {
		this.notificationActionList = notificationActionList;
	}

	public void setNotificationList(List<NotificationDto> notificationList) {
		this.notificationList = notificationList;
	}
}
