/*
 * Holds a single image URL string for a shop; it is null until set and is not validated.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileShopSummaryDto implements Serializable {

	private static final long serialVersionUID = 4775506329306041607L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
