/*
 * Carries one reservation's data, including contact details, queue and table state, charge and
 * payment results, e-coupon references and per-language texts, as a Serializable bean. Apart from
 * toEncryptedString, every method is a plain getter or setter that stores or returns the field as
 * given, with no validation, copying or null checks. toEncryptedString builds a Base64 token from
 * a fixed prefix, this object's id and a caller-supplied id. It only returns that token and never
 * writes it to encryptedString, so callers must set that field themselves if they want to keep it.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

public class RestaurantReserveDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization treating older and newer builds of this
	 * class as compatible. Field changes therefore need care, because stored or transmitted
	 * instances are read against whatever fields exist at the time.
	 */
	private static final long serialVersionUID = 4405271816297181040L;
	
	/**
	 * This id is read through getId() by toEncryptedString, so it must be set before that method
	 * runs. If it is null, the token contains the text "null" in its place.
	 */
	private String id;
	
	/**
	 * Nothing in this class fills this field; it holds whatever a caller passes to
	 * setEncryptedString, for example a value returned by toEncryptedString.
	 */
	private String encryptedString;
	
	private String reserveTimeSectionUuid;
	
	private String userId;
	
	private String gender;
	
	private String surname;
	
	private String mobile;
	
	private String email;
	
	/**
	 * Date fields hold the caller's reference as is, so changing the Date object after calling a
	 * setter also changes what the getter returns.
	 */
	private Date reserveTimestamp;
	
	/**
	 * Numeric fields use Integer rather than int, so an unset value stays null instead of 0, and
	 * unboxing it in caller code throws NullPointerException.
	 */
	private Integer reserveNo;
	
	private Integer tableSize;
	
	private String groupTimeSection;
	
	private String pagerNo;
	
	private String reserveLabel;
	
	private String reserveStatus;
	
	private Date waitingStartTimestamp;
	
	private Date waitingEndTimestamp;
	
	private String tableAssign;
	
	private Date reminderTimestamp;
	
	private String detail;
	
	private Date adminNoticeTimestamp;
	
	private String adminNoticeStatus;
	
	/**
	 * Flags such as isAutoReply and isAdmin are Strings, not booleans. Their accessors are
	 * therefore named getIsAutoReply and getIsAdmin, and the class imposes no set of allowed
	 * values.
	 */
	private String isAutoReply;
	
	private String memberId;
	
	private String isAdmin;
	
	/**
	 * chargePrice is a BigDecimal, so an amount keeps its exact decimal scale. It stays null until
	 * set.
	 */
	private BigDecimal chargePrice;
	
	private String chargeStatus;
	
	private String chargeTransactionId;
	
	private String paymentCode;
	
	private String paymentMessage;
	
	private String cardType;
	
	private String restBarcode;
	
	private String timeSection;
	
    private Integer currentSession;
	
	/**
	 * The sc, eng and tc groups each hold a section description, reminder message and reject
	 * reason. The English reject reason uses the prefix en rather than eng, so its bean property
	 * is enRejectReason, and any name-based mapping must use that exact spelling.
	 */
	private String scSectionDesc;
	
	private String scReminderMsg;
	
	private String scRejectReason;
	
	private String engSectionDesc;
	
	private String engReminderMsg;
	
	private String enRejectReason;
	
	private String tcSectionDesc;
	
	private String tcReminderMsg;
	
	private String tcRejectReason;
	
	private String restUrlId;
	
	private String channel;
	
	private String refEcouponNo;
	
	private String refEcouponInfoId;
	
	private String refEcouponTitle;
	
	private String refEcouponStatus;
	
	private String merchantRefId;
	
	private String confirmStatus;
	
	/**
	 * selected is the only primitive field besides the serialVersionUID. It starts as false and is
	 * serialized with the rest, so its state travels with the object.
	 */
	private boolean selected = false;
	
	private String selectedTag;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncryptedString() {
		return encryptedString;
	}

	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}

	public String getReserveTimeSectionUuid() {
		return reserveTimeSectionUuid;
	}

	public void setReserveTimeSectionUuid(String reserveTimeSectionUuid) {
		this.reserveTimeSectionUuid = reserveTimeSectionUuid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getReserveTimestamp() {
		return reserveTimestamp;
	}

	public void setReserveTimestamp(Date reserveTimestamp) {
		this.reserveTimestamp = reserveTimestamp;
	}

	public Integer getReserveNo() {
		return reserveNo;
	}

	public void setReserveNo(Integer reserveNo) {
		this.reserveNo = reserveNo;
	}

	public Integer getTableSize() {
		return tableSize;
	}

	public void setTableSize(Integer tableSize) {
		this.tableSize = tableSize;
	}

	public String getGroupTimeSection() {
		return groupTimeSection;
	}

	public void setGroupTimeSection(String groupTimeSection) {
		this.groupTimeSection = groupTimeSection;
	}

	public String getPagerNo() {
		return pagerNo;
	}

	public void setPagerNo(String pagerNo) {
		this.pagerNo = pagerNo;
	}

	public String getReserveLabel() {
		return reserveLabel;
	}

	public void setReserveLabel(String reserveLabel) {
		this.reserveLabel = reserveLabel;
	}

	public String getReserveStatus() {
		return reserveStatus;
	}

	public void setReserveStatus(String reserveStatus) {
		this.reserveStatus = reserveStatus;
	}

	public Date getWaitingStartTimestamp() {
		return waitingStartTimestamp;
	}

	public void setWaitingStartTimestamp(Date waitingStartTimestamp) {
		this.waitingStartTimestamp = waitingStartTimestamp;
	}

	public Date getWaitingEndTimestamp() {
		return waitingEndTimestamp;
	}

	public void setWaitingEndTimestamp(Date waitingEndTimestamp) {
		this.waitingEndTimestamp = waitingEndTimestamp;
	}

	public String getTableAssign() {
		return tableAssign;
	}

	public void setTableAssign(String tableAssign) {
		this.tableAssign = tableAssign;
	}

	public Date getReminderTimestamp() {
		return reminderTimestamp;
	}

	public void setReminderTimestamp(Date reminderTimestamp) {
		this.reminderTimestamp = reminderTimestamp;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Date getAdminNoticeTimestamp() {
		return adminNoticeTimestamp;
	}

	public void setAdminNoticeTimestamp(Date adminNoticeTimestamp) {
		this.adminNoticeTimestamp = adminNoticeTimestamp;
	}

	public String getAdminNoticeStatus() {
		return adminNoticeStatus;
	}

	public void setAdminNoticeStatus(String adminNoticeStatus) {
		this.adminNoticeStatus = adminNoticeStatus;
	}

	public String getIsAutoReply() {
		return isAutoReply;
	}

	public void setIsAutoReply(String isAutoReply) {
		this.isAutoReply = isAutoReply;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public BigDecimal getChargePrice() {
		return chargePrice;
	}

	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	public String getChargeStatus() {
		return chargeStatus;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public String getChargeTransactionId() {
		return chargeTransactionId;
	}

	public void setChargeTransactionId(String chargeTransactionId) {
		this.chargeTransactionId = chargeTransactionId;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public String getPaymentMessage() {
		return paymentMessage;
	}

	public void setPaymentMessage(String paymentMessage) {
		this.paymentMessage = paymentMessage;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getRestBarcode() {
		return restBarcode;
	}

	public void setRestBarcode(String restBarcode) {
		this.restBarcode = restBarcode;
	}

	public String getTimeSection() {
		return timeSection;
	}

	public void setTimeSection(String timeSection) {
		this.timeSection = timeSection;
	}

	public Integer getCurrentSession() {
		return currentSession;
	}

	public void setCurrentSession(Integer currentSession) {
		this.currentSession = currentSession;
	}

	public String getScSectionDesc() {
		return scSectionDesc;
	}

	public void setScSectionDesc(String scSectionDesc) {
		this.scSectionDesc = scSectionDesc;
	}

	public String getScReminderMsg() {
		return scReminderMsg;
	}

	public void setScReminderMsg(String scReminderMsg) {
		this.scReminderMsg = scReminderMsg;
	}

	public String getScRejectReason() {
		return scRejectReason;
	}

	public void setScRejectReason(String scRejectReason) {
		this.scRejectReason = scRejectReason;
	}

	public String getEngSectionDesc() {
		return engSectionDesc;
	}

	public void setEngSectionDesc(String engSectionDesc) {
		this.engSectionDesc = engSectionDesc;
	}

	public String getEngReminderMsg() {
		return engReminderMsg;
	}

	public void setEngReminderMsg(String engReminderMsg) {
		this.engReminderMsg = engReminderMsg;
	}

	public String getEnRejectReason() {
		return enRejectReason;
	}

	public void setEnRejectReason(String enRejectReason) {
		this.enRejectReason = enRejectReason;
	}

	public String getTcSectionDesc() {
		return tcSectionDesc;
	}

	public void setTcSectionDesc(String tcSectionDesc) {
		this.tcSectionDesc = tcSectionDesc;
	}

	public String getTcReminderMsg() {
		return tcReminderMsg;
	}

	public void setTcReminderMsg(String tcReminderMsg) {
		this.tcReminderMsg = tcReminderMsg;
	}

	public String getTcRejectReason() {
		return tcRejectReason;
	}

	public void setTcRejectReason(String tcRejectReason) {
		this.tcRejectReason = tcRejectReason;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getRefEcouponNo() {
		return refEcouponNo;
	}

	public void setRefEcouponNo(String refEcouponNo) {
		this.refEcouponNo = refEcouponNo;
	}

	public String getRefEcouponInfoId() {
		return refEcouponInfoId;
	}

	public void setRefEcouponInfoId(String refEcouponInfoId) {
		this.refEcouponInfoId = refEcouponInfoId;
	}

	public String getRefEcouponTitle() {
		return refEcouponTitle;
	}

	public void setRefEcouponTitle(String refEcouponTitle) {
		this.refEcouponTitle = refEcouponTitle;
	}

	public String getRefEcouponStatus() {
		return refEcouponStatus;
	}

	public void setRefEcouponStatus(String refEcouponStatus) {
		this.refEcouponStatus = refEcouponStatus;
	}

	public String getMerchantRefId() {
		return merchantRefId;
	}

	public void setMerchantRefId(String merchantRefId) {
		this.merchantRefId = merchantRefId;
	}

	public String getConfirmStatus() {
		return confirmStatus;
	}

	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}

	/**
	 * Boolean accessor follows the is-prefix bean convention, so the property name is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSelectedTag() {
		return selectedTag;
	}

	public void setSelectedTag(String selectedTag) {
		this.selectedTag = selectedTag;
	}
	
	/**
	 * The parameter id shadows the field of the same name. The method reads the field through
	 * getId() and appends the parameter separately, so the two are never confused.
	 */
	public String toEncryptedString(String id) {
		StringBuffer keyMaterial = new StringBuffer();
		// The material is the prefix, a colon, this object's id, a colon, and the argument. For
		// example, an id of "7" and an argument of "42" give "FGR:7:42".
		keyMaterial.append("FGR").append(":").append(getId());
		keyMaterial.append(":").append(id);
		// getBytes() uses the platform default charset, so any non-ASCII id can produce different
		// bytes, and so a different token, on different machines. printBase64Binary already
		// returns a String, so the outer String constructor yields an equal copy.
		return new String(DatatypeConverter.printBase64Binary(keyMaterial.toString().getBytes()));
	}
}
