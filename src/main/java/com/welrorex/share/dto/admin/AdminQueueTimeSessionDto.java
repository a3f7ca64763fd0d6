/*
 * Holds one queue time session's settings together with its tag and ticket counter state as a
 * serializable bean passed between layers. Each private field has a plain getter and setter that
 * store and return values as given, with no validation, defaults or cross-field checks.
 * kioskStatus is the exception: it is public, so code can change it without calling
 * setKioskStatus.
 */
package com.welrorex.share.dto.admin;

import java.io.Serializable;
import java.util.Date;

public class AdminQueueTimeSessionDto implements Serializable {

	/**
	 * Java serialization compares this value with the one in a stored stream, so changing it makes
	 * earlier serialized instances fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = -1807021580984839104L;
	/**
	 * Because this field is public, a direct write and setKioskStatus change the same value, and
	 * getKioskStatus sees either at once.
	 */
	public String kioskStatus;
	/**
	 * Both size bounds are boxed, so either may be null. Nothing here checks that minSize is at
	 * most maxSize, so minSize 6 with maxSize 4 is stored as is.
	 */
	private Integer maxSize;
	private Integer minSize;
	/**
	 * This field sits beside tagSequence with no link between them, so setting one never updates
	 * the other.
	 */
	private Integer previousTagSequence;
	private String sessionDesc;
	/**
	 * java.util.Date is mutable and the setter keeps the caller's instance, so changing that Date
	 * afterwards also changes this session's end time.
	 */
	private Date sessionEndTime;
	private String sessionLabel;
	private Date sessionStartTime;
	private String tableType;
	private String tagLabel;
	private Integer tagSequence;
	private Date tagUpdateTimestamp;
	private String ticketLabel;
	/**
	 * This field stays null until set, so unboxing it in caller arithmetic throws
	 * NullPointerException.
	 */
	private Integer ticketNextSequence;
	private String ticketType;
	private String ticketTypeName;
	private Date ticketUpdateTimestamp;
	private String timeSessionId;
	public String getKioskStatus() {
		return kioskStatus;
	}
	public Integer getMaxSize() {
		return maxSize;
	}
	public Integer getMinSize() {
		return minSize;
	}
	public Integer getPreviousTagSequence() {
		return previousTagSequence;
	}
	public String getSessionDesc() {
		return sessionDesc;
	}
	public Date getSessionEndTime() {
		return sessionEndTime;
	}
	public String getSessionLabel() {
		return sessionLabel;
	}
	public Date getSessionStartTime() {
		return sessionStartTime;
	}
	public String getTableType() {
		return tableType;
	}
	public String getTagLabel() {
		return tagLabel;
	}
	public Integer getTagSequence() {
		return tagSequence;
	}
	public Date getTagUpdateTimestamp() {
		return tagUpdateTimestamp;
	}
	public String getTicketLabel() {
		return ticketLabel;
	}
	public Integer getTicketNextSequence() {
		return ticketNextSequence;
	}
	public String getTicketType() {
		return ticketType;
	}
	public String getTicketTypeName() {
		return ticketTypeName;
	}
	public Date getTicketUpdateTimestamp() {
		return ticketUpdateTimestamp;
	}
	public String getTimeSessionId() {
		return timeSessionId;
	}
	public void setKioskStatus(String kioskStatus) {
		this.kioskStatus = kioskStatus;
	}
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	public void setMinSize(Integer minSize) {
		this.minSize = minSize;
	}
	public void setPreviousTagSequence(Integer previousTagSequence) {
		this.previousTagSequence = previousTagSequence;
	}
	public void setSessionDesc(String sessionDesc) {
		this.sessionDesc = sessionDesc;
	}
	public void setSessionEndTime(Date sessionEndTime) {
		this.sessionEndTime = sessionEndTime;
	}
	public void setSessionLabel(String sessionLabel) {
		this.sessionLabel = sessionLabel;
	}
	public void setSessionStartTime(Date sessionStartTime) {
		this.sessionStartTime = sessionStartTime;
	}
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}
	public void setTagLabel(String tagLabel) {
		this.tagLabel = tagLabel;
	}
	public void setTagSequence(Integer tagSequence) {
		this.tagSequence = tagSequence;
	}
	public void setTagUpdateTimestamp(Date tagUpdateTimestamp) {
		this.tagUpdateTimestamp = tagUpdateTimestamp;
	}
	public void setTicketLabel(String ticketLabel) {
		this.ticketLabel = ticketLabel;
	}
	public void setTicketNextSequence(Integer ticketNextSequence) {
		this.ticketNextSequence = ticketNextSequence;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}
	public void setTicketUpdateTimestamp(Date ticketUpdateTimestamp) {
		this.ticketUpdateTimestamp = ticketUpdateTimestamp;
	}
	public void setTimeSessionId(String timeSessionId) {
		this.timeSessionId = timeSessionId;
	}
	
}
