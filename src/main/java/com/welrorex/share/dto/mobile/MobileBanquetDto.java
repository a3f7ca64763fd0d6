/*
 * Describes one banquet booking: restaurant details, contact fields, a date, a table count, status
 * text and a history of status logs. It is a plain serializable bean, and each setter stores its
 * argument as given. Serializing it also writes every MobileBanquetLogDto in logList.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MobileBanquetDto implements Serializable {

	private static final long serialVersionUID = 5247307912225780940L;

	/**
	 * Entries are kept in whatever order the caller supplied, and no code here sorts them by
	 * updateTime.
	 */
	private List<MobileBanquetLogDto> logList;

	/**
	 * Mutable Date held by reference, so editing it after the setter is called changes this
	 * object.
	 */
	private Date banquetDateTimestamp;
	private String banquetLabel;
	private String banquetType;
	private String id;
	private String mobile;
	private String name;
	/**
	 * Boxed Integer, so null means unset, which differs from 0. Unboxing a null result from
	 * getNumberOfTables into an int throws NullPointerException.
	 */
	private Integer numberOfTables;
	private String rejectReason;
	private String remarks;
	private String restAddress;
	private String restImageUrl;
	private String restName;
	private String restUrlId;
	/**
	 * Free-form string with no check, so any value, including null, is accepted.
	 */
	private String status;
	private String termsAndConditions;
	private String timeSessionLabel;

	public Date getBanquetDateTimestamp() {
		return banquetDateTimestamp;
	}

	public String getBanquetLabel() {
		return banquetLabel;
	}

	public String getBanquetType() {
		return banquetType;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public Integer getNumberOfTables() {
		return numberOfTables;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public String getRemarks() {
		return remarks;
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

	public String getStatus() {
		return status;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public String getTimeSessionLabel() {
		return timeSessionLabel;
	}

	public void setBanquetDateTimestamp(Date banquetDateTimestamp) {
		this.banquetDateTimestamp = banquetDateTimestamp;
	}

	public void setBanquetLabel(String banquetLabel) {
		this.banquetLabel = banquetLabel;
	}

	public void setBanquetType(String banquetType) {
		this.banquetType = banquetType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberOfTables(Integer numberOfTables) {
		this.numberOfTables = numberOfTables;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public void setTimeSessionLabel(String timeSessionLabel) {
		this.timeSessionLabel = timeSessionLabel;
	}

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public List<MobileBanquetLogDto> getLogList() {
		return logList;
	}

	public void setLogList(List<MobileBanquetLogDto> logList) {
		this.logList = logList;
	}
}
