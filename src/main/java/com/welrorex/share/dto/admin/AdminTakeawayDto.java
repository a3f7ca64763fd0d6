/*
 * Extends the mobile takeaway bean with the order details an admin view needs. These cover notice
 * state, payment and transaction data, the assigned tasker, predicted times, the item list and a
 * total count. The getters and setters only store and return values, so each field stays null, or
 * 0 for totalItemCount, until set.
 */
package com.welrorex.share.dto.admin;

import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import java.util.Date;
import java.util.List;

public class AdminTakeawayDto extends MobileTakeawayDto{

	/**
	 * Java serialization matches stored streams on this value, so changing it stops earlier
	 * serialized instances from loading.
	 */
	private static final long serialVersionUID = -2839413857438338937L;
	private String adminNoticeStatus;
	private Date adminNoticeTimestamp;
	/**
	 * The setter keeps the caller's list and the getter returns that same list, so edits made
	 * through either reference are shared.
	 */
	private List<AdminTakeawayItemDto> adminTakeawayItemList;
	private String paymentType;
	/**
	 * The predicted times are kept as text, so this class fixes no format or time zone for them.
	 */
	private String predictedTaskerAssignTime;
	private String predictedTaskerDeliveryTime;
	private String predictedTaskerPickupTime;
	private String restBarcode;
	private String taskerName;
	private String taskerPhone;
	/**
	 * Because this is a primitive int, 0 means either no items or never set. Nothing here
	 * recomputes it from adminTakeawayItemList, so a list of 3 items can sit beside a count of 0
	 * if no caller sets it.
	 */
	private int totalItemCount;
	private String transactionId;
	private String transactionStatus;
	private Date updateTimestamp;
	
	public String getAdminNoticeStatus() {
		return adminNoticeStatus;
	}
	public Date getAdminNoticeTimestamp() {
		return adminNoticeTimestamp;
	}
	public List<AdminTakeawayItemDto> getAdminTakeawayItemList() {
		return adminTakeawayItemList;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public String getPredictedTaskerAssignTime() {
		return predictedTaskerAssignTime;
	}
	public String getPredictedTaskerDeliveryTime() {
		return predictedTaskerDeliveryTime;
	}
	public String getPredictedTaskerPickupTime() {
		return predictedTaskerPickupTime;
	}
	public String getRestBarcode() {
		return restBarcode;
	}
	public String getTaskerName() {
		return taskerName;
	}
	public String getTaskerPhone() {
		return taskerPhone;
	}
	public int getTotalItemCount() {
		return totalItemCount;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public String getTransactionStatus() {
		return transactionStatus;
	}
	public Date getUpdateTimestamp() {
		return updateTimestamp;
	}
	public void setAdminNoticeStatus(String adminNoticeStatus) {
		this.adminNoticeStatus = adminNoticeStatus;
	}
	public void setAdminNoticeTimestamp(Date adminNoticeTimestamp) {
		this.adminNoticeTimestamp = adminNoticeTimestamp;
	}
	public void setAdminTakeawayItemList(
			List<AdminTakeawayItemDto> adminTakeawayItemList) {
		this.adminTakeawayItemList = adminTakeawayItemList;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public void setPredictedTaskerAssignTime(String predictedTaskerAssignTime) {
		this.predictedTaskerAssignTime = predictedTaskerAssignTime;
	}
	public void setPredictedTaskerDeliveryTime(String predictedTaskerDeliveryTime) {
		this.predictedTaskerDeliveryTime = predictedTaskerDeliveryTime;
	}
	public void setPredictedTaskerPickupTime(String predictedTaskerPickupTime) {
		this.predictedTaskerPickupTime = predictedTaskerPickupTime;
	}
	public void setRestBarcode(String restBarcode) {
		this.restBarcode = restBarcode;
	}
	public void setTaskerName(String taskerName) {
		this.taskerName = taskerName;
	}
	public void setTaskerPhone(String taskerPhone) {
		this.taskerPhone = taskerPhone;
	}
	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	public void setUpdateTimestamp(Date updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
	/**
	 * Static accessor that returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
