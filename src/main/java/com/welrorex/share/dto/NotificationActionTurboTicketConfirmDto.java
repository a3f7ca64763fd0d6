/*
 * Notification action payload tagged TURBO_TICKET_CONFIRM by its constructor through the inherited
 * setType. It carries the same restaurant, table, tag, session and expiry fields as
 * NotificationActionTicketConfirmDto but is a separate subclass, so a change to one class is not
 * picked up by the other. It adds newTicketNumber beside ticketNumber and has no autoRetain flag.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class NotificationActionTurboTicketConfirmDto extends NotificationActionDto implements Serializable {

	private static final long serialVersionUID = -101137963857931125L;
	
	private Date confirmExpiredTimestamp;
	private String restAddress;
	private String restImageUrl;
	private String restName;
	private String restUrlId;
	private Integer tableSize;
	private String tableType;
	private Integer tagSequence;
	/**
	 * Date is mutable and shared by reference through the getter and setter, so callers should not
	 * alter a returned value in place.
	 */
	private Date tagUpdateTimestamp;
	/**
	 * Both ticket numbers are kept; nothing here derives one from the other or checks that they
	 * differ, and either may be null.
	 */
	private Integer ticketNumber;
	private Integer newTicketNumber;
	private String timeSessionId;
	
	/**
	 * Sets only the type tag; every other field stays null until its setter is called.
	 */
	public NotificationActionTurboTicketConfirmDto() {
		setType("TURBO_TICKET_CONFIRM");
	}

	public Date getConfirmExpiredTimestamp() {
		return confirmExpiredTimestamp;
	}

	public Integer getNewTicketNumber() {
		return newTicketNumber;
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

	public Integer getTableSize() {
		return tableSize;
	}

	public String getTableType() {
		return tableType;
	}

	public Integer getTagSequence() {
		return tagSequence;
	}

	public Date getTagUpdateTimestamp() {
		return tagUpdateTimestamp;
	}

	public Integer getTicketNumber() {
		return ticketNumber;
	}

	public String getTimeSessionId() {
		return timeSessionId;
	}

	public void setConfirmExpiredTimestamp(Date confirmExpiredTimestamp) {
		this.confirmExpiredTimestamp = confirmExpiredTimestamp;
	}

	public void setNewTicketNumber(Integer newTicketNumber) {
		this.newTicketNumber = newTicketNumber;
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

	public void setTableSize(Integer tableSize) {
		this.tableSize = tableSize;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public void setTagSequence(Integer tagSequence) {
		this.tagSequence = tagSequence;
	}

	public void setTagUpdateTimestamp(Date tagUpdateTimestamp) {
		this.tagUpdateTimestamp = tagUpdateTimestamp;
	}

	public void setTicketNumber(Integer ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public void setTimeSessionId(String timeSessionId) {
		this.timeSessionId = timeSessionId;
	}
}
