/*
 * Notification action payload for a confirmed reservation, holding the reservation time, type,
 * table size, session label and the restaurant's name, address and image. The constructor tags
 * each instance with RESERVATION_CONFIRM through the inherited setType, and every other field is
 * set afterwards through setters with no checks.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class NotificationActionReservationConfirmDto extends NotificationActionDto implements Serializable {

	private static final long serialVersionUID = 9090654305738825410L;
	
	private Date reservationTimestamp;
	/**
	 * This field and ticketType are free strings; no enum or check limits their values.
	 */
	private String reservationType;
	private String restAddress;
	private String restImageUrl;
	private String restName;
	/**
	 * Integer, so it may be null, and unboxing a null tableSize into an int throws
	 * NullPointerException.
	 */
	private Integer tableSize;
	/**
	 * Holds a label string for the session rather than the session id kept by the ticket
	 * confirmation payloads.
	 */
	private String timeSessionLabel;
	private String ticketType;
	
	public NotificationActionReservationConfirmDto() {
		setType("RESERVATION_CONFIRM");
	}

	public Date getReservationTimestamp() {
		return reservationTimestamp;
	}

	public String getReservationType() {
		return reservationType;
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

	public Integer getTableSize() {
		return tableSize;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getTimeSessionLabel() {
		return timeSessionLabel;
	}

	public void setReservationTimestamp(Date reservationTimestamp) {
		this.reservationTimestamp = reservationTimestamp;
	}

	public void setReservationType(String reservationType) {
		this.reservationType = reservationType;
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

	public void setTableSize(Integer tableSize) {
		this.tableSize = tableSize;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setTimeSessionLabel(String timeSessionLabel) {
		this.timeSessionLabel = timeSessionLabel;
	}
}
