/*
 * Carries one notification: id, title, content, a creation Date, a type and refId, and a
 * ServiceType enum with a free-form subServiceType string; NotificationListDto and
 * NotificationActionListDto each hold lists of these.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.ServiceType;

import java.io.Serializable;
import java.util.Date;

public class NotificationDto implements Serializable {

	private static final long serialVersionUID = -5231193985451025940L;

	private String content;
	/**
	 * java.util.Date is mutable and the getter returns the stored instance, so changing the
	 * returned Date changes this object too.
	 */
	private Date createTimestamp;
	private String id;
	private String refId;
	private ServiceType serviceType;
	private String subServiceType;
	private String title;
	/**
	 * type and refId match the two fields of NotificationActionDto by name; no code here converts
	 * between the two types.
	 */
	private String type;

	public String getContent() {
		return content;
	}

	public Date getCreateTimestamp() {
		return createTimestamp;
	}

	public String getId() {
		return id;
	}

	public String getRefId() {
		return refId;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public String getSubServiceType() {
		return subServiceType;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTimestamp(Date createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public void setSubServiceType(String subServiceType) {
		this.subServiceType = subServiceType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
