/*
 * Carries a short form of one order, holding only its id, statuses, date, item count, prices,
 * pickup time, acknowledgement flag and delivery type. It is a plain serializable holder: setters
 * store values as given and getters return them, with no checks or calculations. The field named
 * productOrderId plays the role that the field named id plays in the full order object.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.PaymentStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MerchantRackProductOrderSummaryDto implements Serializable
{

	/**
	 * Fixed stream identifier for Java serialization; if it changes, previously serialized
	 * summaries can no longer be read back.
	 */
	private static final long serialVersionUID = 8425253056528204025L;

	private String productOrderId;
	
	private String redeemStatus;
	
	private String status;
	
	private PaymentStatus paymentStatus;
	
	private Date transactionDate;
	
	/**
	 * Boxed Integer, unlike the full order's int count, so an unset value stays null; unboxing it
	 * into an int while null throws a NullPointerException.
	 */
	private Integer totalItems;
	
	private BigDecimal totalPrice;
	
	private Date pickupTimestamp;
	
	/**
	 * Primitive boolean, so it reads false until it is set.
	 */
	private boolean acknowledged;
	
	private BigDecimal chargePrice;
	
	private DeliveryType deliveryType;

	public BigDecimal getChargePrice()
	{
		return chargePrice;
	}

	public DeliveryType getDeliveryType()
	{
		return deliveryType;
	}

	public PaymentStatus getPaymentStatus()
	{
		return paymentStatus;
	}

	public Date getPickupTimestamp()
	{
		return pickupTimestamp;
	}

	public String getProductOrderId()
	{
		return productOrderId;
	}

	public String getRedeemStatus()
	{
		return redeemStatus;
	}

	public String getStatus()
	{
		return status;
	}

	public boolean isAcknowledged()
	{
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}

	public Integer getTotalItems()
	{
		return totalItems;
	}

	public BigDecimal getTotalPrice()
	{
		return totalPrice;
	}

	public Date getTransactionDate()
	{
		return transactionDate;
	}

	public void setChargePrice(BigDecimal chargePrice)
	{
		this.chargePrice = chargePrice;
	}

	public void setDeliveryType(DeliveryType deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	public void setPaymentStatus(PaymentStatus paymentStatus)
	{
		this.paymentStatus = paymentStatus;
	}

	public void setPickupTimestamp(Date pickupTimestamp)
	{
		this.pickupTimestamp = pickupTimestamp;
	}

	public void setProductOrderId(String productOrderId)
	{
		this.productOrderId = productOrderId;
	}

	public void setRedeemStatus(String redeemStatus)
	{
		this.redeemStatus = redeemStatus;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setTotalItems(Integer totalItems)
	{
		this.totalItems = totalItems;
	}

	public void setTotalPrice(BigDecimal totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public void setTransactionDate(Date transactionDate)
	{
		this.transactionDate = transactionDate;
	}
}
