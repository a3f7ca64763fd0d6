/*
 * Carries one takeaway order's data as plain mutable properties: payment, order and delivery
 * states, prices, restaurant details, charge references, coupon fields, contact details and the
 * ordered items. Every method is a bare getter or setter over one private field, with no
 * validation, defaults or derived values, so whatever a caller sets is exactly what later readers
 * get back. Every field starts as null except delivery, which starts false. The class implements
 * Serializable, so Java serialization of an instance succeeds only when the nested JooxDto,
 * TicketPromotionDto, the runtime list implementation and its MobileTakeawayItemDto elements are
 * serializable too.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.JooxDto;
import com.welrorex.share.dto.TicketPromotionDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MobileTakeawayDto implements Serializable {
	/**
	 * Fixed stream version identifier; changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2725075985633897715L;

	private String id;
    private String paymentStatus;
    private String status;
    private String orderStatusMessage;
    private String deliveryStatus;
    private String deliveryAddress;
    /**
     * Primitive, so an order that never had it set reads as false rather than null; isDelivery
     * follows the JavaBeans boolean naming, which exposes it as the property delivery.
     */
    private boolean delivery;
    /**
     * Money values are BigDecimal and no setter rounds or rescales them, so equals on amounts such
     * as 5.0 and 5.00 returns false; compare them with compareTo.
     */
    private BigDecimal deliveryCharge;
    private BigDecimal totalPrice;
    /**
     * Boxed Integer fields stay null until set, so unboxing them into an int without a null check
     * throws NullPointerException.
     */
    private Integer repay;
    private Integer takeawayNumber;
    private String restName;
    private String restImageUrl;
    private String restUrlId;
    private String restRefCode;
    private JooxDto joox;
    private String restAddress;
    private String restOrderNumber;
    private String tableNumber;
    private String chargeTransactionId;
    private BigDecimal chargePrice;
    private String chargeMerchantRefId;
    /**
     * Date is mutable and the getters and setters share the same instance, so changing a returned
     * Date changes the value held here.
     */
    private Date createTimestamp;
    private Date pickupTimestamp;
	private String encryptedString;
	private String mobile;
	private String email;
	/**
	 * The list reference is stored and returned as given, with no copy, so changes made through
	 * getItemList or by the caller who passed it are seen by every holder of this object; it may
	 * also be null.
	 */
	private List<MobileTakeawayItemDto> itemList;
	/**
	 * Nested DTOs are held by reference, so edits to the promotion or the JooxDto object after it
	 * is set show through this order too.
	 */
	private TicketPromotionDto ticketPromotion;
	/**
	 * The coupon fields are four independent strings; nothing here keeps them consistent, so an id
	 * can be set with no title or status.
	 */
	private String ecouponInfoId;
    private String ecouponReferenceNo;
    private String ecouponTitle;
    private String ecouponStatus;
    private String remarks;
    private String takeawayType;
    
    private String termsAndConditions;
    private String reminderMsg;
    
	/**
	 * Explicit no-argument constructor; super() only reaches Object's constructor, so every field
	 * keeps its Java default.
	 */
	public MobileTakeawayDto() {
		super();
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
	public String getEcouponInfoId() {
		return ecouponInfoId;
	}
	public String getEcouponReferenceNo() {
		return ecouponReferenceNo;
	}
	public String getEcouponStatus() {
		return ecouponStatus;
	}
	public String getEcouponTitle() {
		return ecouponTitle;
	}
	public String getEmail() {
		return email;
	}
	public String getEncryptedString() {
		return encryptedString;
	}
	public String getId() {
		return id;
	}
	public List<MobileTakeawayItemDto> getItemList() {
		return itemList;
	}
	public JooxDto getJoox() {
    	return joox;
    }
	public String getMobile() {
		return mobile;
	}
	public String getOrderStatusMessage() {
		return orderStatusMessage;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public Date getPickupTimestamp() {
		return pickupTimestamp;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getReminderMsg() {
		return reminderMsg;
	}
	public Integer getRepay() {
		return repay;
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
	public String getRestOrderNumber() {
		return restOrderNumber;
	}
	public String getRestRefCode() {
		return restRefCode;
	}
	public String getRestUrlId() {
		return restUrlId;
	}
	public String getStatus() {
		return status;
	}
	public String getTableNumber() {
		return tableNumber;
	}
	public Integer getTakeawayNumber() {
		return takeawayNumber;
	}
	public String getTakeawayType() {
		return takeawayType;
	}
	
	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public TicketPromotionDto getTicketPromotion() {
		return ticketPromotion;
	}
	public BigDecimal getTotalPrice() {
		return totalPrice;
	}
	/**
	 * Returns the primitive flag, so callers never see null here, unlike the boxed fields.
	 */
	public boolean isDelivery() {
		return delivery;
	}	


	/**
	 * Setters store their argument as is: null clears a field, and no range, format or consistency
	 * check is made, for example between totalPrice, deliveryCharge and chargePrice.
	 */
	public void setChargeMerchantRefId(String chargeMerchantRefId) {
		this.chargeMerchantRefId = chargeMerchantRefId;
	}
	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}
	public void setChargeTransactionId(String chargeTransactionId) {
		this.chargeTransactionId = chargeTransactionId;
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
	public void setEcouponInfoId(String ecouponInfoId) {
		this.ecouponInfoId = ecouponInfoId;
	}
	public void setEcouponReferenceNo(String ecouponReferenceNo) {
		this.ecouponReferenceNo = ecouponReferenceNo;
	}
	public void setEcouponStatus(String ecouponStatus) {
		this.ecouponStatus = ecouponStatus;
	}
	public void setEcouponTitle(String ecouponTitle) {
		this.ecouponTitle = ecouponTitle;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setItemList(List<MobileTakeawayItemDto> itemList) {
		this.itemList = itemList;
	}
    public void setJoox(JooxDto joox) {
    	this.joox = joox;
    }
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderStatusMessage(String orderStatusMessage) {
		this.orderStatusMessage = orderStatusMessage;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public void setPickupTimestamp(Date pickupTimestamp) {
		this.pickupTimestamp = pickupTimestamp;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public void setReminderMsg(String reminderMsg) {
		this.reminderMsg = reminderMsg;
	}
	
	public void setRepay(Integer repay) {
		this.repay = repay;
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
	public void setRestOrderNumber(String restOrderNumber) {
		this.restOrderNumber = restOrderNumber;
	}
	public void setRestRefCode(String restRefCode) {
		this.restRefCode = restRefCode;
	}
	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}
	public void setTakeawayNumber(Integer takeawayNumber) {
		this.takeawayNumber = takeawayNumber;
	}
	public void setTakeawayType(String takeawayType) {
		this.takeawayType = takeawayType;
	}
	
	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public void setTicketPromotion(TicketPromotionDto ticketPromotion) {
		this.ticketPromotion = ticketPromotion;
	}
	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
