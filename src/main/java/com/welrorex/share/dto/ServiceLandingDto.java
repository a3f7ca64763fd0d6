/*
 * Adds one string, extraSectionTitle, to everything LandingDto holds; it is null until set, and
 * the class keeps its own serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class ServiceLandingDto extends LandingDto implements Serializable {

	private static final long serialVersionUID = 2347732700772235765L;

	private String extraSectionTitle;

	public String getExtraSectionTitle() {
		return extraSectionTitle;
	}

	public void setExtraSectionTitle(String extraSectionTitle) {
		this.extraSectionTitle = extraSectionTitle;
	}
}
