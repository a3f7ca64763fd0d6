/*
 * Holds one product order as shown to a mobile user: prices, delivery and pickup details, shop
 * contact, redeem data and transfer details. Each field is set and read on its own through plain
 * accessors. Nothing is computed, validated or cross-checked, so keeping related fields consistent
 * is up to whoever fills the object. Object-typed fields start as null and the two boolean flags
 * start false. The class is Serializable, so when an instance is serialized, every value it holds
 * must also be serializable, including each element of the product item list.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.dto.RackProductOrderProductDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MobileMyProductOrderDto implements Serializable {

	/**
	 * Fixed stream version. Changing it makes instances serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2707025531388134083L;

	/**
	 * Kept separately from totalPrice. No code here derives one from the other, so both must be
	 * set explicitly.
	 */
	private BigDecimal chargePrice;
	private String deliveryAddress;
	private String deliveryLocationCode;
	/**
	 * Null until set, since the enum field has no default.
	 */
	private DeliveryType deliveryType;
	private String deliveryTypeMessage;
	/**
	 * Date is mutable and held by reference. The getter and setter pass the same instance, so
	 * editing a returned Date alters this object.
	 */
	private Date pickupTimestamp;
	private List<RackProductOrderProductDto> productItemList;
	private String productOrderId;
	private String redeemCode;
	private String redeemStatus;
	private String shopAddress;
	private String shopName;
	private String shopPhoneNumber;
	private BigDecimal totalPrice;
	private String transactionId;
	private String transferFromNickname;
	private Date transferTimestamp;
	private String transferToNickname;
	/**
	 * Not linked to the transfer nickname or timestamp fields. Setting it true leaves those null
	 * unless they are set too.
	 */
	private boolean transferred;
	private boolean viaLink;

	public BigDecimal getChargePrice() {
		return chargePrice;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getDeliveryLocationCode() {
		return deliveryLocationCode;
	}

	public DeliveryType getDeliveryType() {
		return deliveryType;
	}

	public String getDeliveryTypeMessage() {
		return deliveryTypeMessage;
	}

	public Date getPickupTimestamp() {
		return pickupTimestamp;
	}

	public List<RackProductOrderProductDto> getProductItemList() {
		return productItemList;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public String getRedeemCode() {
		return redeemCode;
	}

	public String getRedeemStatus() {
		return redeemStatus;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPhoneNumber() {
		return shopPhoneNumber;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransferFromNickname() {
		return transferFromNickname;
	}

	public Date getTransferTimestamp() {
		return transferTimestamp;
	}

	public String getTransferToNickname() {
		return transferToNickname;
	}

	public boolean isTransferred() {
		return transferred;
	}

	public boolean isViaLink() {
		return viaLink;
	}

	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public void setDeliveryLocationCode(String deliveryLocationCode) {
		this.deliveryLocationCode = deliveryLocationCode;
	}

	public void setDeliveryType(DeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setDeliveryTypeMessage(String deliveryTypeMessage) {
		this.deliveryTypeMessage = deliveryTypeMessage;
	}

	public void setPickupTimestamp(Date pickupTimestamp) {
		this.pickupTimestamp = pickupTimestamp;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through this
	 * object and through getProductItemList.
	 */
	public void setProductItemList(List<RackProductOrderProductDto> productItemList) {
		this.productItemList = productItemList;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}

	public void setRedeemCode(String redeemCode) {
		this.redeemCode = redeemCode;
	}

	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopPhoneNumber(String shopPhoneNumber) {
		this.shopPhoneNumber = shopPhoneNumber;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransferFromNickname(String transferFromNickname) {
		this.transferFromNickname = transferFromNickname;
	}

	public void setTransferTimestamp(Date transferTimestamp) {
		this.transferTimestamp = transferTimestamp;
	}

	public void setTransferToNickname(String transferToNickname) {
		this.transferToNickname = transferToNickname;
	}

	public void setTransferred(boolean transferred) {
		this.transferred = transferred;
	}

	public void setViaLink(boolean viaLink) {
		this.viaLink = viaLink;
	}
}
