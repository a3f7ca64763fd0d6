/*
 * Holds the ordering settings of one menu: language descriptions, discount texts, coupon and
 * promotion switches, the contact fields a customer must give, and preparation and waiting
 * minutes. Besides plain accessors it has two preset methods. setDefaultDescByType fills the
 * descriptions and defaultType from one of the five config-type constants, and
 * setDefaultPickupConfig fills a fixed set of pickup values. The two presets write disjoint
 * fields, so a caller can apply both in either order without one undoing the other.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class ConfigDto implements Serializable {

	/**
	 * Serialized instances only read back when this value matches, so changing it makes older
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -8523198595181334471L;
	/**
	 * These are the five type keys that setDefaultDescByType looks for; matching is exact and
	 * case-sensitive, and the chosen key is stored back into defaultType.
	 */
	public static final String TEA_CONFIG = "TEA_CONFIG";
	public static final String BREAKFAST_CONFIG = "BREAKFAST_CONFIG";
	public static final String LUNCH_CONFIG = "LUNCH_CONFIG";
	public static final String DINNER_CONFIG = "DINNER_CONFIG";
	public static final String ALL_DAY_CONFIG = "ALL_DAY_CONFIG";

	/**
	 * The flags are Boolean wrappers and stay null until set, so unboxing an unset flag from its
	 * is-getter into a boolean throws NullPointerException.
	 */
	private Boolean acceptCouponRedemption;
	private Boolean acceptPromotionCode;
	private Boolean acceptWxCouponRedemption;
	private Boolean acceptWxPromotionCode;
	private String chargeItemCode;
	private String defaultType;
	private String enDesc;
	private String enDiscountDescription;
	private String havePromotionCode;
	private String menuCode;
	private String menuType;
	private Boolean needSelectTime;
	/**
	 * The minute counts are Integer, so they may also be null; no range is checked here.
	 */
	private Integer orderPrepareMinute;
	private Integer orderWaitingMinute;
	private Boolean requireContactPerson;
	private Boolean requireEmail;
	private Boolean requireMobileNumber;
	private Boolean requireTableNumber;
	private String restUrlId;
	private String scDesc;
	private String scDiscountDescription;
	private String status;
	private String takeawayTemplateType;
	private String takeawayType;
	private String tcDesc;
	private String tcDiscountDescription;

	public String getChargeItemCode() {
		return this.chargeItemCode;
	}

	public String getDefaultType() {
		return this.defaultType;
	}

	public String getEnDesc() {
		return this.enDesc;
	}

	public String getEnDiscountDescription() {
		return this.enDiscountDescription;
	}

	public String getHavePromotionCode() {
		return this.havePromotionCode;
	}

	public String getMenuCode() {
		return this.menuCode;
	}

	public String getMenuType() {
		return this.menuType;
	}

	public Integer getOrderPrepareMinute() {
		return this.orderPrepareMinute;
	}

	public Integer getOrderWaitingMinute() {
		return this.orderWaitingMinute;
	}

	public String getRestUrlId() {
		return this.restUrlId;
	}

	public String getScDesc() {
		return this.scDesc;
	}

	public String getScDiscountDescription() {
		return this.scDiscountDescription;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTakeawayTemplateType() {
		return this.takeawayTemplateType;
	}

	public String getTakeawayType() {
		return this.takeawayType;
	}

	public String getTcDesc() {
		return this.tcDesc;
	}

	public String getTcDiscountDescription() {
		return this.tcDiscountDescription;
	}

	public Boolean isAcceptCouponRedemption() {
		return this.acceptCouponRedemption;
	}

	public Boolean isAcceptPromotionCode() {
		return this.acceptPromotionCode;
	}

	public Boolean isAcceptWxCouponRedemption() {
		return this.acceptWxCouponRedemption;
	}

	public Boolean isAcceptWxPromotionCode() {
		return this.acceptWxPromotionCode;
	}

	public Boolean isNeedSelectTime() {
		return this.needSelectTime;
	}

	public Boolean isRequireContactPerson() {
		return this.requireContactPerson;
	}

	public Boolean isRequireEmail() {
		return this.requireEmail;
	}

	public Boolean isRequireMobileNumber() {
		return this.requireMobileNumber;
	}

	public Boolean isRequireTableNumber() {
		return this.requireTableNumber;
	}

	public void setAcceptCouponRedemption(final Boolean acceptCouponRedemption) {
		this.acceptCouponRedemption = acceptCouponRedemption;
	}

	public void setAcceptPromotionCode(final Boolean acceptPromotionCode) {
		this.acceptPromotionCode = acceptPromotionCode;
	}

	public void setAcceptWxCouponRedemption(final Boolean acceptWxCouponRedemption) {
		this.acceptWxCouponRedemption = acceptWxCouponRedemption;
	}

	public void setAcceptWxPromotionCode(final Boolean acceptWxPromotionCode) {
		this.acceptWxPromotionCode = acceptWxPromotionCode;
	}

	public void setChargeItemCode(final String chargeItemCode) {
		this.chargeItemCode = chargeItemCode;
	}

	/**
	 * Picks a preset by exact string match and writes all three descriptions plus defaultType,
	 * overwriting earlier values. Any unmatched key takes the default branch, including
	 * ALL_DAY_CONFIG itself, lowercase spellings and unknown codes: for example "tea_config"
	 * yields "All Day Menu" with defaultType ALL_DAY_CONFIG. A null configType makes the string
	 * switch throw NullPointerException before any field changes.
	 */
	public void setDefaultDescByType(final String configType) {
		switch (configType) {
		case TEA_CONFIG:
			// In each branch tc and sc get the same text, and only en differs.
			this.setTcDesc("茶市");
			this.setEnDesc("Tea Menu");
			this.setScDesc("茶市");
			this.setDefaultType(TEA_CONFIG);
			break;
		case BREAKFAST_CONFIG:
			this.setTcDesc("早市");
			this.setEnDesc("Breakfast Menu");
			this.setScDesc("早市");
			this.setDefaultType(BREAKFAST_CONFIG);
			break;
		case LUNCH_CONFIG:
			this.setTcDesc("午市");
			this.setEnDesc("Lunch Menu");
			this.setScDesc("午市");
			this.setDefaultType(LUNCH_CONFIG);
			break;
		case DINNER_CONFIG:
			this.setTcDesc("晚市");
			this.setEnDesc("Dinner Menu");
			this.setScDesc("晚市");
			this.setDefaultType(DINNER_CONFIG);
			break;
		// This branch catches ALL_DAY_CONFIG as well as every other value, so the stored
		// defaultType always ends up as one of the five constants.
		default:
			this.setTcDesc("全日市");
			this.setEnDesc("All Day Menu");
			this.setScDesc("全日市");
			this.setDefaultType(ALL_DAY_CONFIG);
			break;
		}
	}

	/**
	 * Sets twelve fields to fixed pickup values: a mobile number and a chosen time are required,
	 * table number, email and contact person are not, and preparation is 15 minutes. Fields it
	 * does not touch keep their current values: the coupon and promotion flags, menuCode,
	 * restUrlId, orderWaitingMinute and all descriptions. Descriptions therefore need a separate
	 * setDefaultDescByType call.
	 */
	public void setDefaultPickupConfig() {
		this.setMenuType("LITE");
		this.setTakeawayType("P");
		this.setStatus("P");
		// The int literal is autoboxed into the Integer field.
		this.setOrderPrepareMinute(15);
		this.setChargeItemCode("SRV_CHR");
		this.setHavePromotionCode("D");
		this.setTakeawayTemplateType("NORMAL");
		this.setRequireTableNumber(false);
		this.setRequireMobileNumber(true);
		this.setNeedSelectTime(true);
		this.setRequireEmail(false);
		this.setRequireContactPerson(false);
	}

	public void setDefaultType(final String defaultType) {
		this.defaultType = defaultType;
	}

	public void setEnDesc(final String enDesc) {
		this.enDesc = enDesc;
	}

	public void setEnDiscountDescription(final String enDiscountDescription) {
		this.enDiscountDescription = enDiscountDescription;
	}

	public void setHavePromotionCode(final String havePromotionCode) {
		this.havePromotionCode = havePromotionCode;
	}

	public void setMenuCode(final String menuCode) {
		this.menuCode = menuCode;
	}

	public void setMenuType(final String menuType) {
		this.menuType = menuType;
	}

	public void setNeedSelectTime(final Boolean needSelectTime) {
		this.needSelectTime = needSelectTime;
	}

	public void setOrderPrepareMinute(final Integer orderPrepareMinute) {
		this.orderPrepareMinute = orderPrepareMinute;
	}

	public void setOrderWaitingMinute(final Integer orderWaitingMinute) {
		this.orderWaitingMinute = orderWaitingMinute;
	}

	public void setRequireContactPerson(final Boolean requireContactPerson) {
		this.requireContactPerson = requireContactPerson;
	}

	public void setRequireEmail(final Boolean requireEmail) {
		this.requireEmail = requireEmail;
	}

	public void setRequireMobileNumber(final Boolean requireMobileNumber) {
		this.requireMobileNumber = requireMobileNumber;
	}

	public void setRequireTableNumber(final Boolean requireTableNumber) {
		this.requireTableNumber = requireTableNumber;
	}

	public void setRestUrlId(final String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setScDesc(final String scDesc) {
		this.scDesc = scDesc;
	}

	public void setScDiscountDescription(final String scDiscountDescription) {
		this.scDiscountDescription = scDiscountDescription;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setTakeawayTemplateType(final String takeawayTemplateType) {
		this.takeawayTemplateType = takeawayTemplateType;
	}

	public void setTakeawayType(final String takeawayType) {
		this.takeawayType = takeawayType;
	}

	public void setTcDesc(final String tcDesc) {
		this.tcDesc = tcDesc;
	}

	public void setTcDiscountDescription(final String tcDiscountDescription) {
		this.tcDiscountDescription = tcDiscountDescription;
	}

}
