/*
 * Holds a refCode string and three name strings, enName, scName and tcName, as a serializable
 * bean. Every field starts null, and the setters store values without any check.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class ItemSummaryDto implements Serializable {

	private static final long serialVersionUID = -4954710760662650775L;

	private String enName;
	/**
	 * Nothing here requires the refCode to be non-null or unique, so callers must enforce that
	 * themselves if they rely on it.
	 */
	private String refCode;
	private String scName;
	private String tcName;

	public String getEnName() {
		return enName;
	}

	public String getRefCode() {
		return refCode;
	}

	public String getScName() {
		return scName;
	}

	public String getTcName() {
		return tcName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public void setScName(String scName) {
		this.scName = scName;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
}
