package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable summary of a group: strings for colour, code, image, name and subtitle, a count,
 * and start and expiry dates.
 */
public class ExpressTicketVoucherGroupSummaryDto implements Serializable {

	private static final long serialVersionUID = 5924408518532984942L;

	/**
	 * Kept as a string; nothing here parses or checks the colour.
	 */
	private String backgroundColor;
	private String code;
	/**
	 * A primitive int, so an unset count reads as 0.
	 */
	private int count;
	/**
	 * The getter returns the stored Date object, so changes through it alter this summary; unset
	 * dates are null.
	 */
	private Date expiredTimestamp;
	private String image;
	private String name;
	private Date startTimestamp;
	private String subTitle;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public Date getStartTimestamp() {
		return startTimestamp;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTimestamp(Date startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
