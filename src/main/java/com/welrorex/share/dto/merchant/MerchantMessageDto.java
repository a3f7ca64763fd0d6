/*
 * Carries one notice sent to a merchant: a title, message text, service and message types, and a
 * payload whose type the caller chooses through T. The five-argument constructor leaves id and
 * noticeTimestamp null, so those can only come from their setters.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.util.Date;

public class MerchantMessageDto<T> implements Serializable {
	private static final long serialVersionUID = -4909516442538691829L;
	private String id;
	/**
	 * java.util.Date is mutable, and it is stored and returned as the same object, so changing it
	 * outside this class also changes the notice time here.
	 */
	private Date noticeTimestamp;
	/**
	 * T is unbounded, so serializing the message fails at runtime if the payload object is not
	 * serializable.
	 */
	private T payload;
	private String message;
	private String serviceType;
	private String msgType;
	private String title;
	
	public MerchantMessageDto(){
		super();
	}
	public MerchantMessageDto(String title, String message,
			String serviceType, String msgType, T payload) {
		super();
		this.title = title;
		this.message = message;
		this.serviceType = serviceType;
		this.msgType = msgType;
		this.payload = payload;
	}
	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getMsgType() {
		return msgType;
	}

	public Date getNoticeTimestamp() {
		return noticeTimestamp;
	}

	public T getPayload() {
		return payload;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setNoticeTimestamp(Date noticeTimestamp) {
		this.noticeTimestamp = noticeTimestamp;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
