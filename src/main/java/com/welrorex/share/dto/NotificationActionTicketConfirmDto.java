/*
 * Notification action payload for a ticket confirmation, tagged TICKET_CONFIRM by its constructor
 * through the inherited setType. It carries the restaurant's identity and display data, the ticket
 * number, table size and type, a time session id, a tag sequence with its update time, a
 * confirmation expiry time and an autoRetain flag. Fields are plain and unchecked; the numeric
 * ones are Integer and may be null, while autoRetain is a primitive that defaults to false.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class NotificationActionTicketConfirmDto extends NotificationActionDto implements Serializable {

	private static final long serialVersionUID = -5030580614825616685L;
	
	/**
	 * Date is mutable and passed by reference both ways, so changing a returned expiry changes
	 * this object.
	 */
	private Date confirmExpiredTimestamp;
	private String restAddress;
	private String restImageUrl;
	private String restName;
	private String restUrlId;
	private Integer tableSize;
	private String tableType;
	/**
	 * The tag sequence and its update time are stored independently; nothing here keeps them in
	 * step.
	 */
	private Integer tagSequence;
	private Date tagUpdateTimestamp;
	private Integer ticketNumber;
	private String timeSessionId;
	/**
	 * Unlike the Integer fields this cannot be null, so input that never sets it is
	 * indistinguishable from an explicit false.
	 */
	private boolean autoRetain;
	
	public NotificationActionTicketConfirmDto() {
		setType("TICKET_CONFIRM");
	}

	
	public Date getConfirmExpiredTimestamp() {
		return confirmExpiredTimestamp;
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
	
	/**
	 * Uses the is prefix, the JavaBeans form for a primitive boolean, so bean-based tools see the
	 * property as autoRetain.
	 */
	public boolean isAutoRetain() {
		return autoRetain;
	}

	public void setAutoRetain(boolean autoRetain) {
		this.autoRetain = autoRetain;
	}

	public void setConfirmExpiredTimestamp(Date confirmExpiredTimestamp) {
		this.confirmExpiredTimestamp = confirmExpiredTimestamp;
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
