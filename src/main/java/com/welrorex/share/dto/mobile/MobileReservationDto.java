/*
 * Describes one reservation for a mobile client: restName, restAddress, restImageUrl and
 * restUrlId, the reservation time and table size, status and charge data, reject and reminder
 * text, selected tags, a ticket promotion and terms text. Values are set one by one through plain
 * setters and returned unchanged. Nothing is derived, validated or cross-checked between fields.
 * Object-typed fields start null, including the tag list and the ticket promotion, while tableSize
 * is a primitive int that starts at 0. Serializing an instance requires the SelectTagDto elements
 * and the TicketPromotionDto to be serializable too.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.TicketPromotionDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MobileReservationDto implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -5395015047883703333L;

	private BigDecimal chargePrice;
	/**
	 * Free-form status string, as is status. Unlike a typed enum, any value is accepted, including
	 * null.
	 */
	private String chargeStatus;
	private String ecouponTitle;
	/**
	 * encryptedString is stored and returned exactly as given. No encryption or decryption happens
	 * in this class.
	 */
	private String encryptedString;
	private String hostMemberId;
	private String id;
	private String rejectReason;
	private String reminderMsg;
	/**
	 * Integer, so it can be null. reservationNumber and id are separate fields, and no link
	 * between them is enforced here.
	 */
	private Integer reservationNumber;
	private Date reservationTimestamp;
	private String restAddress;
	private String restImageUrl;
	private String restName;
	private String restUrlId;
	private List<SelectTagDto> selectTagList;
	private String status;
	/**
	 * Primitive int, so an unset size reads as 0, not null, and callers cannot tell an unset size
	 * from zero.
	 */
	private int tableSize;
	private String termsAndConditions;
	/**
	 * Optional nested object that is null until set, so readers must check it before
	 * dereferencing.
	 */
	private TicketPromotionDto ticketPromotion;
	private String ticketType;
	private String timeSessionLabel;

	public BigDecimal getChargePrice() {
		return chargePrice;
	}

	public String getChargeStatus() {
		return chargeStatus;
	}

	public String getEcouponTitle() {
		return ecouponTitle;
	}

	public String getEncryptedString() {
		return encryptedString;
	}

	public String getHostMemberId() {
		return hostMemberId;
	}

	public String getId() {
		return id;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public String getReminderMsg() {
		return reminderMsg;
	}

	public Integer getReservationNumber() {
		return reservationNumber;
	}

	public Date getReservationTimestamp() {
		return reservationTimestamp;
	}

	public String getRestAddress() {
		return restAddress;
	}

	public String getRestImageUrl() {
		return restImageUrl;
	}

	public String getRestName() {
		return restName;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public List<SelectTagDto> getSelectTagList() {
		return selectTagList;
	}

	public String getStatus() {
		return status;
	}

	public int getTableSize() {
		return tableSize;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public TicketPromotionDto getTicketPromotion() {
		return ticketPromotion;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getTimeSessionLabel() {
		return timeSessionLabel;
	}

	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public void setEcouponTitle(String ecouponTitle) {
		this.ecouponTitle = ecouponTitle;
	}

	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}

	public void setHostMemberId(String hostMemberId) {
		this.hostMemberId = hostMemberId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public void setReminderMsg(String reminderMsg) {
		this.reminderMsg = reminderMsg;
	}

	public void setReservationNumber(Integer reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public void setReservationTimestamp(Date reservationTimestamp) {
		this.reservationTimestamp = reservationTimestamp;
	}

	public void setRestAddress(String restAddress) {
		this.restAddress = restAddress;
	}

	public void setRestImageUrl(String restImageUrl) {
		this.restImageUrl = restImageUrl;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear through
	 * getSelectTagList.
	 */
	public void setSelectTagList(List<SelectTagDto> selectTagList) {
		this.selectTagList = selectTagList;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTableSize(int tableSize) {
		this.tableSize = tableSize;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public void setTicketPromotion(TicketPromotionDto ticketPromotion) {
		this.ticketPromotion = ticketPromotion;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setTimeSessionLabel(String timeSessionLabel) {
		this.timeSessionLabel = timeSessionLabel;
	}
}
