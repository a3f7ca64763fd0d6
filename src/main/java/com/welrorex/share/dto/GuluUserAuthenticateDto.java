package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder of a member, a token and a username.
 */
public class GuluUserAuthenticateDto implements Serializable {

	private static final long serialVersionUID = 6946252283931829821L;

	private MemberDto member;
	/**
	 * Stored and returned as given; nothing here checks or formats it.
	 */
	private String token;
	private String username;

	public MemberDto getMember() {
		return member;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public void setMember(MemberDto member) {
		this.member = member;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
