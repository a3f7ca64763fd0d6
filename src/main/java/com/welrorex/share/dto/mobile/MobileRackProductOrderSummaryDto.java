/*
 * Summarises one product order as an amount, a description, an order status, a payment status, the
 * order id and a date. Payment status is a typed PaymentStatus, while order status is a free
 * String, so only payment status is restricted to known constants. All fields start null and are
 * stored exactly as given.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.constants.PaymentStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MobileRackProductOrderSummaryDto implements Serializable {

	private static final long serialVersionUID = -5176447134775819780L;

	private BigDecimal amount;
	private String description;
	private String orderStatus;
	private PaymentStatus paymentStatus;
	private String productOrderId;
	/**
	 * tranDate is a mutable Date held by reference, so changing the returned instance changes this
	 * summary.
	 */
	private Date tranDate;

	public BigDecimal getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public PaymentStatus getPaymentStatus() {
		return paymentStatus;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public Date getTranDate() {
		return tranDate;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPaymentStatus(PaymentStatus paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}

	public void setTranDate(Date tranDate) {
		this.tranDate = tranDate;
	}
}
