/*
 * Carries a logo image, a print template and a version number as a serializable bean; version is a
 * primitive long, so an instance whose setter was never called reports 0.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantDeviceDisplayConfigDto implements Serializable {

	private static final long serialVersionUID = -2659422560970703906L;
	
	private String logoImage;

	private String printTemplate;

	private long version;

	public String getLogoImage() {
		return logoImage;
	}

	public String getPrintTemplate() {
		return printTemplate;
	}

	public long getVersion() {
		return version;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public void setPrintTemplate(String printTemplate) {
		this.printTemplate = printTemplate;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
