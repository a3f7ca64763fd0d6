/*
 * Holds one message in three language variants and returns the one for a requested language, with
 * English as the fallback branch.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.I18nLang;

import java.text.MessageFormat;

public class I18nMessageDto {

	String tcMessage;
	String scMessage;
	String enMessage;
	/**
	 * Set only by the four-argument constructor; getLocaleString ignores it, and toString falls
	 * back to English when it is null.
	 */
	I18nLang lang;
	
	/** messages taken as given */
	public I18nMessageDto(String tcMessage, String scMessage, String enMessage) {
		this.tcMessage = tcMessage;
		this.scMessage = scMessage;
		this.enMessage = enMessage;
	}

	/** messages formatted with the given arguments */
	public I18nMessageDto(String tcMessage, String scMessage, String enMessage, Object... objArray) {
		this.tcMessage = MessageFormat.format(tcMessage, objArray);
		this.scMessage = MessageFormat.format(scMessage, objArray);
		this.enMessage = MessageFormat.format(enMessage, objArray);
	}


	public String getEnMessage() {
		return enMessage;
	}

	public String getLocaleString(I18nLang lang) {
		// A null lang throws NullPointerException here; EN and any constant other than TC and SC
		// return the English text.
		switch (lang) {
		case TC:
			return getTcMessage();
		case SC:
			return getScMessage();
		case EN:
		default:
			return getEnMessage();
		}
	}

	public String getScMessage() {
		return scMessage;
	}

	public String getTcMessage() {
		return tcMessage;
	}

	public void setEnMessage(String enMessage) {
		this.enMessage = enMessage;
	}

	public void setScMessage(String scMessage) {
		this.scMessage = scMessage;
	}

	public void setTcMessage(String tcMessage) {
		this.tcMessage = tcMessage;
	}

	

	/** prints the message in lang, English when lang is not set */
	@Override
	public String toString() {
		return getLocaleString(lang == null ? I18nLang.EN : lang);
	}


	//--- CONSTRUCTORS ---------------------------------------------------------

	public I18nMessageDto(String tcMessage, String scMessage, String enMessage, I18nLang lang) {
		super();
		this.tcMessage = tcMessage;
		this.scMessage = scMessage;
		this.enMessage = enMessage;
		this.lang = lang;
	}

}
