/*
 * Holds the outcome of a redeem as four values: a title, restName, the redeem time and a reference
 * number. Each is null until set, and the accessors add no formatting or checks.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

public class MobileRedeemResultDto implements Serializable {

	private static final long serialVersionUID = -3094747812019214399L;

	private String title;

	private String restName;

	/**
	 * Mutable Date shared with the caller, not copied.
	 */
	private Date redeemTimestamp;

	private String referenceNo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public Date getRedeemTimestamp() {
		return redeemTimestamp;
	}

	public void setRedeemTimestamp(Date redeemTimestamp) {
		this.redeemTimestamp = redeemTimestamp;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}
}
