/*
 * Carries one order in full as a plain serializable value object: identifiers, redeem and payment
 * state, timestamps, money totals, contact and delivery details, and the list of ordered items.
 * Every field is written and read only through its setter and getter, with no validation,
 * defaulting or derived values. A caller must set each part it needs, and any field it leaves
 * alone stays at the Java default: null for objects, 0 for totalProducts and false for
 * acknowledged. Lists and Dates pass in and out by reference, so a caller and this object share
 * the same instances.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.PaymentStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MerchantRackProductOrderDto implements Serializable
{
	/**
	 * Fixed stream identifier for Java serialization; if it changes, bytes written with the old
	 * value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2126552545068612598L;
	private String id;
	private String merchantRefId;
	/**
	 * Date is mutable, and the field holds whatever instance the setter got, so changing that
	 * instance later also changes this order's value.
	 */
	private Date transactionDate;
	private String redeemCode;
	private String status;
	private String paymentType;
	private String redeemStatus;
	private Date redeemTimestamp;
	private Date pickupTimestamp;
	private Date expiredTimestamp;
	/**
	 * A primitive int, so an unset count reads as 0 rather than null; nothing ties it to the size
	 * of productList.
	 */
	private int totalProducts;
	/**
	 * Both amounts are stored as given, may be null, and are never computed from each other or
	 * from the item list.
	 */
	private BigDecimal totalPrice;
	private BigDecimal chargePrice;
	/**
	 * Typed enum kept apart from the free-text status and redeemStatus strings; updating one
	 * leaves the others unchanged.
	 */
	private PaymentStatus paymentStatus;
	private String contactPerson;
	private String mobile;
	private String email;
	private String channel;
	private DeliveryType deliveryType;
	private String deliveryAddress;
	private Date deliveryDate;
	private String deliveryTimeDescription;
	private BigDecimal deliveryCharge;
	/**
	 * Defaults to false until setAcknowledged is called.
	 */
	private boolean acknowledged;
	private String restBarcode;
	/**
	 * Java serialization of this order writes this list and its elements, so every element it
	 * holds must itself be Serializable or writing the order fails with a
	 * NotSerializableException.
	 */
	private List<MerchantRackProductOrderItemDto> productList;
	public String getChannel()
	{
		return channel;
	}
	public BigDecimal getChargePrice()
	{
		return chargePrice;
	}
	public String getContactPerson()
	{
		return contactPerson;
	}
	public String getDeliveryAddress()
	{
		return deliveryAddress;
	}
	public BigDecimal getDeliveryCharge()
	{
		return deliveryCharge;
	}
	public Date getDeliveryDate()
	{
		return deliveryDate;
	}
	public String getDeliveryTimeDescription()
	{
		return deliveryTimeDescription;
	}
	public DeliveryType getDeliveryType()
	{
		return deliveryType;
	}
	public String getEmail()
	{
		return email;
	}
	public Date getExpiredTimestamp()
	{
		return expiredTimestamp;
	}
	public String getId()
	{
		return id;
	}
	public String getMerchantRefId()
	{
		return merchantRefId;
	}
	public String getMobile()
	{
		return mobile;
	}
	public PaymentStatus getPaymentStatus()
	{
		return paymentStatus;
	}
	public String getPaymentType()
	{
		return paymentType;
	}
	public Date getPickupTimestamp()
	{
		return pickupTimestamp;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * order's items.
	 */
	public List<MerchantRackProductOrderItemDto> getProductList()
	{
		return productList;
	}
	public String getRedeemCode()
	{
		return redeemCode;
	}
	public String getRedeemStatus()
	{
		return redeemStatus;
	}
	public Date getRedeemTimestamp()
	{
		return redeemTimestamp;
	}
	public String getRestBarcode()
	{
		return restBarcode;
	}
	public String getStatus()
	{
		return status;
	}
	public BigDecimal getTotalPrice()
	{
		return totalPrice;
	}
	public int getTotalProducts()
	{
		return totalProducts;
	}
	public Date getTransactionDate()
	{
		return transactionDate;
	}
	public boolean isAcknowledged()
	{
		return acknowledged;
	}
	public void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}
	public void setChannel(String channel)
	{
		this.channel = channel;
	}
	public void setChargePrice(BigDecimal chargePrice)
	{
		this.chargePrice = chargePrice;
	}
	public void setContactPerson(String contactPerson)
	{
		this.contactPerson = contactPerson;
	}
	public void setDeliveryAddress(String deliveryAddress)
	{
		this.deliveryAddress = deliveryAddress;
	}
	public void setDeliveryCharge(BigDecimal deliveryCharge)
	{
		this.deliveryCharge = deliveryCharge;
	}
	public void setDeliveryDate(Date deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}
	public void setDeliveryTimeDescription(String deliveryTimeDescription)
	{
		this.deliveryTimeDescription = deliveryTimeDescription;
	}
	public void setDeliveryType(DeliveryType deliveryType)
	{
		this.deliveryType = deliveryType;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public void setExpiredTimestamp(Date expiredTimestamp)
	{
		this.expiredTimestamp = expiredTimestamp;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setMerchantRefId(String merchantRefId)
	{
		this.merchantRefId = merchantRefId;
	}
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	public void setPaymentStatus(PaymentStatus paymentStatus)
	{
		this.paymentStatus = paymentStatus;
	}
	public void setPaymentType(String paymentType)
	{
		this.paymentType = paymentType;
	}
	public void setPickupTimestamp(Date pickupTimestamp)
	{
		this.pickupTimestamp = pickupTimestamp;
	}
	/**
	 * Keeps the caller's list reference without copying it; passing null leaves the order with no
	 * item list.
	 */
	public void setProductList(List<MerchantRackProductOrderItemDto> productList)
	{
		this.productList = productList;
	}
	public void setRedeemCode(String redeemCode)
	{
		this.redeemCode = redeemCode;
	}
	public void setRedeemStatus(String redeemStatus)
	{
		this.redeemStatus = redeemStatus;
	}
	public void setRedeemTimestamp(Date redeemTimestamp)
	{
		this.redeemTimestamp = redeemTimestamp;
	}
	public void setRestBarcode(String restBarcode)
	{
		this.restBarcode = restBarcode;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public void setTotalPrice(BigDecimal totalPrice)
	{
		this.totalPrice = totalPrice;
	}
	public void setTotalProducts(int totalProducts)
	{
		this.totalProducts = totalProducts;
	}
	public void setTransactionDate(Date transactionDate)
	{
		this.transactionDate = transactionDate;
	}
	
}
