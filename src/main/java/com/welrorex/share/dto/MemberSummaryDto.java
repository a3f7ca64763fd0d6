/*
 * Holds four string fields of a member summary, each null until its setter runs; the class adds no
 * checks or derived values of its own.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class MemberSummaryDto implements Serializable {

	/**
	 * Fixed stream version; changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -7361877621252012992L;

	private String bio;
	private String id;
	private String imageUrl;
	private String nickname;

	public String getBio() {
		return bio;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
