/*
 * Records one refund made through Stripe: what was refunded, the amount and currency, the outcome
 * and when it happened. Request-side fields such as refundType, stripePi, stripeOrdernum,
 * refundAmount, clientIp, restUrlId, serviceType, tranId and paymentConfigId sit beside
 * result-side fields such as status, stripeRefundId, the two failure fields and resultTimestamp,
 * and all are set independently through setters with no checks. The timestamps use LocalDateTime,
 * which holds no time zone, so the writer and the reader must agree on which zone they mean.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.ServiceType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PaymentStripeRefundLogDto implements Serializable {
	/**
	 * The fixed serial version keeps serialized logs readable as long as the field changes stay
	 * compatible with it.
	 */
	private static final long serialVersionUID = 223108955891078274L;
	private String id;
	private String refundType;
	private String stripePi;
	private String stripeOrdernum;
	/**
	 * Currency is a free string, and nothing here fixes whether refundAmount is in major units or
	 * the currency's smallest unit.
	 */
	private String stripeCurrency;
	/**
	 * BigDecimal equals also compares scale, so 10.0 and 10.00 are not equal by equals but compare
	 * as 0 with compareTo; use compareTo when matching amounts.
	 */
	private BigDecimal refundAmount;
	private String clientIp;
	/**
	 * Stays null until a result is recorded, while createTimestamp is set separately; neither is
	 * filled automatically.
	 */
	private LocalDateTime resultTimestamp;
	private LocalDateTime createTimestamp;
	/**
	 * A plain String, so no enum restricts which status values can be stored.
	 */
	private String status;
	/**
	 * Nothing here clears the failure fields when status changes, so a reused instance can keep
	 * values from an earlier outcome.
	 */
	private String stripeFailureReason;
	private String stripeRefundId;
	private String stripeFailureBalanceTransaction;
	private String restUrlId;
	private String remark;
	/**
	 * An enum field that reads as null until set, unlike the string-typed refundType and status.
	 */
	private ServiceType serviceType;
	private String tranId;
	private String paymentConfigId;
	/**
	 * Accessors return the stored references with no copies; LocalDateTime is immutable, so
	 * returned timestamps can be shared without affecting this object.
	 */
	public String getClientIp() {
		return clientIp;
	}
	
	public LocalDateTime getCreateTimestamp() {
		return createTimestamp;
	}
	
	public String getId() {
		return id;
	}
	
	public String getPaymentConfigId() {
		return paymentConfigId;
	}
	
	public BigDecimal getRefundAmount() {
		return refundAmount;
	}

	public String getRefundType() {
		return refundType;
	}

	public String getRemark() {
		return remark;
	}
	
	public String getRestUrlId() {
		return restUrlId;
	}
	
	public LocalDateTime getResultTimestamp() {
		return resultTimestamp;
	}
	
	public ServiceType getServiceType() {
		return serviceType;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getStripeCurrency() {
		return stripeCurrency;
	}
	
	public String getStripeFailureBalanceTransaction() {
		return stripeFailureBalanceTransaction;
	}

	
	public String getStripeFailureReason() {
		return stripeFailureReason;
	}

	
	public String getStripeOrdernum() {
		return stripeOrdernum;
	}
	
	public String getStripePi() {
		return stripePi;
	}
	
	public String getStripeRefundId() {
		return stripeRefundId;
	}
	
	public String getTranId() {
		return tranId;
	}
	
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setCreateTimestamp(LocalDateTime createTimestamp) {
		this.createTimestamp = createTimestamp;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setPaymentConfigId(String paymentConfigId) {
		this.paymentConfigId = paymentConfigId;
	}
	
	public void setRefundAmount(BigDecimal refundAmount) {
		this.refundAmount = refundAmount;
	}
	
	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
	
	public void setResultTimestamp(LocalDateTime resultTimestamp) {
		this.resultTimestamp = resultTimestamp;
	}
	
	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setStripeCurrency(String stripeCurrency) {
		this.stripeCurrency = stripeCurrency;
	}
	
	public void setStripeFailureBalanceTransaction(String stripeFailureBalanceTransaction) {
		this.stripeFailureBalanceTransaction = stripeFailureBalanceTransaction;
	}
	
	public void setStripeFailureReason(String stripeFailureReason) {
		this.stripeFailureReason = stripeFailureReason;
	}

	public void setStripeOrdernum(String stripeOrdernum) {
		this.stripeOrdernum = stripeOrdernum;
	}
	
	public void setStripePi(String stripePi) {
		this.stripePi = stripePi;
	}
	
	public void setStripeRefundId(String stripeRefundId) {
		this.stripeRefundId = stripeRefundId;
	}
	
	public void setTranId(String tranId) {
		this.tranId = tranId;
	}
}
