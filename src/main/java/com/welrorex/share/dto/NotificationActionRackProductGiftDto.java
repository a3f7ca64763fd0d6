/*
 * Notification action payload for a rack product gift, carrying a title, a message and a gift
 * expiry time on top of the inherited NotificationActionDto fields.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class NotificationActionRackProductGiftDto extends NotificationActionDto implements Serializable {

	private static final long serialVersionUID = -7183422559227889577L;
	
	private Date giftExpiredTimestamp;
	private String title;
	private String message;
	
	/**
	 * Calls the inherited setType with RACK_PRODUCT_GIFT, the only difference in behaviour from
	 * the e-coupon gift payload, which has the same three fields.
	 */
	public NotificationActionRackProductGiftDto() {
		setType("RACK_PRODUCT_GIFT");
	}

	public Date getGiftExpiredTimestamp() {
		return giftExpiredTimestamp;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public void setGiftExpiredTimestamp(Date giftExpiredTimestamp) {
		this.giftExpiredTimestamp = giftExpiredTimestamp;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
