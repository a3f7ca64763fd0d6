/*
 * Describes one takeaway order: payment and charge details, pickup or delivery data, customer
 * contact, tasker details, timestamps and its line items. It is a plain serializable holder with
 * only the implicit no-argument constructor, so every value arrives through setters and no field
 * is derived from another. Amounts are BigDecimal, and times are java.util.Date except the
 * predicted tasker times, which are strings. States such as status, deliveryStatus and
 * paymentStatus are free-form strings.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.Channel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MerchantTakeawayDto implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized orders readable after recompiling, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 8497980246289015103L;

	/**
	 * Type from the shared constants package; null until setChannel is called.
	 */
	private Channel channel;

	private String deliveryStatus;

	private String status;

	private String chargeTransactionId;

	private String chargeMerchantRefId;

	/**
	 * chargePrice and totalPrice are kept separately and never compared or combined here, so a
	 * caller must read whichever one it needs.
	 */
	private BigDecimal chargePrice;

	private String paymentStatus;

	private String paymentType;

	private Date paymentTimestamp;

	/**
	 * Primitive flags: expired and delivery read false when never set.
	 */
	private boolean expired;

	private String id;

	private String tableNumber;

	/**
	 * Wrapper Integer, so a missing takeaway number stays null, unlike totalItemCount, which falls
	 * back to 0.
	 */
	private Integer takeawayNumber;

	private String takeawayLabel;

	/**
	 * BigDecimal keeps exact decimal amounts; equals also compares scale, so 1.0 and 1.00 differ,
	 * while compareTo treats them as equal.
	 */
	private BigDecimal totalPrice;

	private String remarks;

	private BigDecimal deliveryCharge;

	/**
	 * Nothing links this flag to deliveryAddress or deliveryCharge; an order with delivery false
	 * may still carry those values if a caller sets them.
	 */
	private boolean delivery;

	private String deliveryAddress;

	private String contactPerson;

	private String mobile;

	private String email;

	/**
	 * Stored on its own rather than counted from takeawayItemList, so the two can disagree unless
	 * the caller keeps them in step.
	 */
	private int totalItemCount;

	/**
	 * Each Date setter stores the caller's mutable object by reference and each getter returns it,
	 * so changing that Date afterwards alters this order too.
	 */
	private Date createTimestamp;

	private Date updateTimestamp;

	private Date pickupTimestamp;

	private String takeawayType;

	private String restBarcode;

	private Date adminNoticeTimestamp;

	private String adminNoticeStatus;
	
	/**
	 * The predicted times are strings, not Dates, so their format is whatever the producer wrote,
	 * and they cannot be compared as times without parsing.
	 */
	private String predictedTaskerAssignTime;

	private String predictedTaskerPickupTime;

	private String predictedTaskerDeliveryTime;
	
	private String taskerName;
	
	private String taskerPhone;

	/**
	 * Holds MerchantTakeawayItemDto entries by reference; it is null until setTakeawayItemList
	 * runs, so check before iterating.
	 */
	private List<MerchantTakeawayItemDto> takeawayItemList;

	public String getAdminNoticeStatus() {
	    return adminNoticeStatus;
	}

	public Date getAdminNoticeTimestamp() {
	    return adminNoticeTimestamp;
	}

	public Channel getChannel() {
	    return channel;
	}

	public String getChargeMerchantRefId() {
	    return chargeMerchantRefId;
	}

	public BigDecimal getChargePrice() {
	    return chargePrice;
	}

	public String getChargeTransactionId() {
	    return chargeTransactionId;
	}

	public String getContactPerson() {
	    return contactPerson;
	}

	public Date getCreateTimestamp() {
	    return createTimestamp;
	}

	public String getDeliveryAddress() {
	    return deliveryAddress;
	}

	public BigDecimal getDeliveryCharge() {
	    return deliveryCharge;
	}

	public String getDeliveryStatus() {
	    return deliveryStatus;
	}

	public String getEmail() {
	    return email;
	}

	public String getId() {
	    return id;
	}

	public String getMobile() {
	    return mobile;
	}

	public String getPaymentStatus() {
	    return paymentStatus;
	}

	public Date getPaymentTimestamp() {
	    return paymentTimestamp;
	}

	public String getPaymentType() {
	    return paymentType;
	}

	public Date getPickupTimestamp() {
	    return pickupTimestamp;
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

	public String getRemarks() {
	    return remarks;
	}

	public String getRestBarcode() {
	    return restBarcode;
	}

	public String getStatus() {
	    return status;
	}

	public String getTableNumber() {
	    return tableNumber;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<MerchantTakeawayItemDto> getTakeawayItemList() {
	    return takeawayItemList;
	}

	public String getTakeawayLabel() {
	    return takeawayLabel;
	}

	public Integer getTakeawayNumber() {
	    return takeawayNumber;
	}

	public String getTakeawayType() {
	    return takeawayType;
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

	public BigDecimal getTotalPrice() {
	    return totalPrice;
	}

	public Date getUpdateTimestamp() {
	    return updateTimestamp;
	}

	public boolean isDelivery() {
	    return delivery;
	}

	public boolean isExpired() {
	    return expired;
	}

	public void setAdminNoticeStatus(String adminNoticeStatus) {
	    this.adminNoticeStatus = adminNoticeStatus;
	}

	public void setAdminNoticeTimestamp(Date adminNoticeTimestamp) {
	    this.adminNoticeTimestamp = adminNoticeTimestamp;
	}

	public void setChannel(Channel channel) {
	    this.channel = channel;
	}

	public void setChargeMerchantRefId(String chargeMerchantRefId) {
	    this.chargeMerchantRefId = chargeMerchantRefId;
	}

	public void setChargePrice(BigDecimal chargePrice) {
	    this.chargePrice = chargePrice;
	}

	public void setChargeTransactionId(String chargeTransactionId) {
	    this.chargeTransactionId = chargeTransactionId;
	}

	public void setContactPerson(String contactPerson) {
	    this.contactPerson = contactPerson;
	}

	public void setCreateTimestamp(Date createTimestamp) {
	    this.createTimestamp = createTimestamp;
	}

	public void setDelivery(boolean delivery) {
	    this.delivery = delivery;
	}

	public void setDeliveryAddress(String deliveryAddress) {
	    this.deliveryAddress = deliveryAddress;
	}

	public void setDeliveryCharge(BigDecimal deliveryCharge) {
	    this.deliveryCharge = deliveryCharge;
	}

	public void setDeliveryStatus(String deliveryStatus) {
	    this.deliveryStatus = deliveryStatus;
	}

	public void setEmail(String email) {
	    this.email = email;
	}

	public void setExpired(boolean expired) {
	    this.expired = expired;
	}

	public void setId(String id) {
	    this.id = id;
	}

	public void setMobile(String mobile) {
	    this.mobile = mobile;
	}

	public void setPaymentStatus(String paymentStatus) {
	    this.paymentStatus = paymentStatus;
	}

	public void setPaymentTimestamp(Date paymentTimestamp) {
	    this.paymentTimestamp = paymentTimestamp;
	}

	public void setPaymentType(String paymentType) {
	    this.paymentType = paymentType;
	}

	public void setPickupTimestamp(Date pickupTimestamp) {
	    this.pickupTimestamp = pickupTimestamp;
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

	public void setRemarks(String remarks) {
	    this.remarks = remarks;
	}

	public void setRestBarcode(String restBarcode) {
	    this.restBarcode = restBarcode;
	}

	public void setStatus(String status) {
	    this.status = status;
	}

	public void setTableNumber(String tableNumber) {
	    this.tableNumber = tableNumber;
	}

	/**
	 * Replaces the whole list reference; totalItemCount and totalPrice are not recalculated.
	 */
	public void setTakeawayItemList(List<MerchantTakeawayItemDto> takeawayItemList) {
	    this.takeawayItemList = takeawayItemList;
	}

	public void setTakeawayLabel(String takeawayLabel) {
	    this.takeawayLabel = takeawayLabel;
	}

	public void setTakeawayNumber(Integer takeawayNumber) {
	    this.takeawayNumber = takeawayNumber;
	}

	public void setTakeawayType(String takeawayType) {
	    this.takeawayType = takeawayType;
	}

	public void setTaskerName(String taskerName) {
	    this.taskerName = taskerName;
	}

	public void setTaskerPhone(String taskerPhone) {
	    this.taskerPhone = taskerPhone;
	}

	/**
	 * Accepts any int, including negatives, with no check against the item list.
	 */
	public void setTotalItemCount(int totalItemCount) {
	    this.totalItemCount = totalItemCount;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
	    this.totalPrice = totalPrice;
	}

	/**
	 * Only assignment happens here; nothing stamps the current time, so the caller must pass the
	 * update moment itself.
	 */
	public void setUpdateTimestamp(Date updateTimestamp) {
	    this.updateTimestamp = updateTimestamp;
	}
}
