/*
 * Describes one session as a date, a label, a sessionId and a status string, in a plain
 * serializable bean. Every field starts null.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

public class MobileBanquetTimeSessionDto implements Serializable {

	private static final long serialVersionUID = 5085446421970082415L;

	/**
	 * Date is mutable and is kept by reference, so a change the caller makes later shows through
	 * getDate.
	 */
	private Date date;
	private String label;
	private String sessionId;
	private String status;

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getStatus() {
		return status;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
