/*
 * Holds contact details as a serializable bean: a country code, a mobile, names, an image URL and
 * a memberId. Each field starts null and is stored without any check.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileContactDto implements Serializable {

	private static final long serialVersionUID = -596085968856509893L;

	/**
	 * Kept apart from mobile, and nothing here joins the two or checks their format.
	 */
	private String countryCode;
	private String imageUrl;
	/**
	 * May be null for a contact that has no memberId, because no setter requires a value.
	 */
	private String memberId;
	private String mobile;
	private String name;
	private String nickname;

	public String getCountryCode() {
		return countryCode;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
