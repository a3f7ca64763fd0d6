/*
 * Holds a list of NotificationDto together with an unreadCount; the count is stored as given and
 * is not derived from the list, so the two can disagree.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class NotificationListDto implements Serializable {

	private static final long serialVersionUID = 5363220454636768571L;

	private List<NotificationDto> notificationList;
	private int unreadCount;

	public List<NotificationDto> getNotificationList() {
		return notificationList;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setNotificationList(List<NotificationDto> notificationList) {
		this.notificationList = notificationList;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
