/*
 * Serializable holder for a title and a URL string, each set and read through plain accessors.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class AdsDto implements Serializable {

	private static final long serialVersionUID = -1647288887676953519L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
