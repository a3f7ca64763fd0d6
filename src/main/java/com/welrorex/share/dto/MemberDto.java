/*
 * Carries a member's profile and account status between layers: identity, contact details, which
 * external sign-in links are bound, profile text, and verification and subscription flags. All
 * boolean fields are primitives and default to false when unset, while String and Date fields
 * default to null. The class declares no constructor, so only the implicit no-argument one exists,
 * and fields are filled through setters.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class MemberDto implements Serializable {

	private static final long serialVersionUID = 5770156414828861894L;
	
	private String id;
	
	/**
	 * Records only whether a password exists; no password value is held in this object.
	 */
	private boolean passwordSet;
	/**
	 * Country code and mobile are stored separately; nothing here joins or validates them.
	 */
	private String countryCode;
	private String mobile;
	private String email;
	
	/**
	 * Primitive booleans default to false, so a member built without calling these setters reads
	 * as having no linked accounts.
	 */
	private boolean wechatBound;
	private boolean facebookBound;
	
	private boolean googleBound; 
	private String nickname;
	private String imageUrl;
	private String gender;
	private String ageGroup;
	/**
	 * java.util.Date is mutable, and the getter and setter pass the same reference, so changing a
	 * returned Date changes this object.
	 */
	private Date birthday;
	/**
	 * Kept as a String rather than a number, so any range or bucket format is set by whoever fills
	 * it.
	 */
	private String averageDinePerWeek;
	private String bio;
	
	/**
	 * The verified flags are separate from the mobile and email values; setting a new mobile or
	 * email leaves these flags as they were.
	 */
	private boolean mobileVerified;
	private boolean emailVerified;
	
	private boolean subscribePromotionNotification;
	
	public String getAgeGroup() {
		return ageGroup;
	}
	
	public String getAverageDinePerWeek() {
		return averageDinePerWeek;
	}
	
	public String getBio() {
		return bio;
	}
	
	public Date getBirthday() {
		return birthday;
	}
	
	public String getCountryCode() {
		return countryCode;
	}

	public String getEmail() {
		return email;
	}
	
	public String getGender() {
		return gender;
	}
	
	public String getId() {
		return id;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getNickname() {
		return nickname;
	}

	public boolean isEmailVerified() {
		return emailVerified;
	}
	
	public boolean isFacebookBound() {
		return facebookBound;
	}
	
	public boolean isGoogleBound() {
		return googleBound;
	}
	
	public boolean isMobileVerified() {
		return mobileVerified;
	}
	
	public boolean isPasswordSet() {
		return passwordSet;
	}
	
	public boolean isSubscribePromotionNotification() {
		return subscribePromotionNotification;
	}
	
	public boolean isWechatBound() {
		return wechatBound;
	}

	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}
	
	public void setAverageDinePerWeek(String averageDinePerWeek) {
		this.averageDinePerWeek = averageDinePerWeek;
	}
	
	public void setBio(String bio) {
		this.bio = bio;
	}
	
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setEmailVerified(boolean emailVerified) {
		this.emailVerified = emailVerified;
	}
	
	public void setFacebookBound(boolean facebookBound) {
		this.facebookBound = facebookBound;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public void setGoogleBound(boolean googleBound) {
		this.googleBound = googleBound;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobileVerified(boolean mobileVerified) {
		this.mobileVerified = mobileVerified;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setPasswordSet(boolean passwordSet) {
		this.passwordSet = passwordSet;
	}
	
	public void setSubscribePromotionNotification(boolean subscribePromotionNotification) {
		this.subscribePromotionNotification = subscribePromotionNotification;
	}
	
	public void setWechatBound(boolean wechatBound) {
		this.wechatBound = wechatBound;
	}
	
	/**
	 * Concatenates fields in declaration order, printing null fields as the text null and birthday
	 * in Date's own format. It leaves out id, mobileVerified, emailVerified and
	 * subscribePromotionNotification.
	 */
	@Override
	public String toString() {
		return "MemberDto [passwordSet=" + passwordSet + ", countryCode=" + countryCode + ", mobile=" + mobile
				+ ", email=" + email + ", wechatBound=" + wechatBound + ", facebookBound=" + facebookBound
				+ ", googleBound=" + googleBound + ", nickname=" + nickname + ", imageUrl=" + imageUrl + ", gender="
				+ gender + ", ageGroup=" + ageGroup + ", birthday=" + birthday + ", averageDinePerWeek="
				+ averageDinePerWeek + ", bio=" + bio + "]";
	}
	

}
