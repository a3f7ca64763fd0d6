/*
 * Holds a device's sound settings as serializable strings. Each of three periods, morning,
 * afternoon and evening, has an end time, a sound URL and a checksum, and getting a ticket has its
 * own sound URL and checksum. Nothing here parses the end times or checks that they run in order.
 * Nothing ties a URL to its checksum, so changing one leaves the other as it was.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantDeviceMediaDto implements Serializable {
	private static final long serialVersionUID = 696295197779862146L;
	
	private String afternoonEndTime;
	
	private String afternoonSoundChecksum;
	
	private String afternoonSoundUrl;
	
	private String eveningEndTime;
	
	private String eveningSoundChecksum;
	
	private String eveningSoundUrl;
	
	/**
	 * The field name already starts with get, so its accessors are getGetTicketSoundChecksum and
	 * setGetTicketSoundChecksum, and JavaBeans introspection sees a property named
	 * getTicketSoundChecksum; renaming the field changes that property name.
	 */
	private String getTicketSoundChecksum;
	
	/**
	 * This field follows the same accessor naming as the checksum above.
	 */
	private String getTicketSoundUrl;
	
	private String morningEndTime;
	
	private String morningSoundChecksum;
	
	private String morningSoundUrl;

	public String getAfternoonEndTime() {
		return afternoonEndTime;
	}

	public String getAfternoonSoundChecksum() {
		return afternoonSoundChecksum;
	}

	public String getAfternoonSoundUrl() {
		return afternoonSoundUrl;
	}

	public String getEveningEndTime() {
		return eveningEndTime;
	}

	public String getEveningSoundChecksum() {
		return eveningSoundChecksum;
	}

	public String getEveningSoundUrl() {
		return eveningSoundUrl;
	}

	public String getGetTicketSoundChecksum() {
		return getTicketSoundChecksum;
	}

	public String getGetTicketSoundUrl() {
		return getTicketSoundUrl;
	}

	public String getMorningEndTime() {
		return morningEndTime;
	}

	public String getMorningSoundChecksum() {
		return morningSoundChecksum;
	}

	public String getMorningSoundUrl() {
		return morningSoundUrl;
	}

	public void setAfternoonEndTime(String afternoonEndTime) {
		this.afternoonEndTime = afternoonEndTime;
	}

	public void setAfternoonSoundChecksum(String afternoonSoundChecksum) {
		this.afternoonSoundChecksum = afternoonSoundChecksum;
	}

	public void setAfternoonSoundUrl(String afternoonSoundUrl) {
		this.afternoonSoundUrl = afternoonSoundUrl;
	}

	public void setEveningEndTime(String eveningEndTime) {
		this.eveningEndTime = eveningEndTime;
	}

	public void setEveningSoundChecksum(String eveningSoundChecksum) {
		this.eveningSoundChecksum = eveningSoundChecksum;
	}

	public void setEveningSoundUrl(String eveningSoundUrl) {
		this.eveningSoundUrl = eveningSoundUrl;
	}

	public void setGetTicketSoundChecksum(String getTicketSoundChecksum) {
		this.getTicketSoundChecksum = getTicketSoundChecksum;
	}

	public void setGetTicketSoundUrl(String getTicketSoundUrl) {
		this.getTicketSoundUrl = getTicketSoundUrl;
	}

	public void setMorningEndTime(String morningEndTime) {
		this.morningEndTime = morningEndTime;
	}

	public void setMorningSoundChecksum(String morningSoundChecksum) {
		this.morningSoundChecksum = morningSoundChecksum;
	}

	public void setMorningSoundUrl(String morningSoundUrl) {
		this.morningSoundUrl = morningSoundUrl;
	}
}
