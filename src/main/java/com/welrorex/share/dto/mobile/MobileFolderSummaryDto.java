package com.welrorex.share.dto.mobile;

import java.io.Serializable;

/**
 * Adds code, restType and bannerImageUrl to the inherited summary fields. All three stay null
 * until set.
 */
public class MobileFolderSummaryDto extends MobileShopSummaryDto implements Serializable {

	/**
	 * Versions this subclass separately from its parent. Changing it breaks reading older
	 * serialized instances.
	 */
	private static final long serialVersionUID = 5925716991351340463L;

	private String code;

	private String restType;

	private String bannerImageUrl;

	/**
	 * @return the bannerImageUrl
	 */
	public String getBannerImageUrl() {
		return bannerImageUrl;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the restType
	 */
	public String getRestType() {
		return restType;
	}

	/**
	 * @param bannerImageUrl
	 *            the bannerImageUrl to set
	 */
	public void setBannerImageUrl(String bannerImageUrl) {
		this.bannerImageUrl = bannerImageUrl;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param restType
	 *            the restType to set
	 */
	public void setRestType(String restType) {
		this.restType = restType;
	}

}
