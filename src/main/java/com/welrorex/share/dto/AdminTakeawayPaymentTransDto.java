/*
 * Holds one takeaway payment transaction for an administrative view as a plain serializable bean:
 * a private field per value, a getter that returns it and a setter that replaces it, with no
 * validation, defaults or derived values, so every field starts as null until a caller sets it.
 * Alongside the payment amount, currency and dates, it carries the refund figures, a list of
 * refund log entries and the takeaway items, so one object can describe a payment and what was
 * later refunded against it.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class AdminTakeawayPaymentTransDto implements Serializable {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes bytes written before the
	 * change fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5315122714490294981L;
	/**
	 * Kept as BigDecimal rather than a floating type so decimal money values keep their exact
	 * scale; the currency lives separately in currencyCode and nothing here ties the two together.
	 */
	private BigDecimal amount;
	private LocalDateTime createTimestamp;
	private String currencyCode;
	private String description;
	private String id;
	private String merchantId;
	private String paymentCode;
	private String paymentConfigId;
	private LocalDateTime paymentDate;
	private String paymentOwner;
	private String paymentState;
	/**
	 * The list reference is stored and returned as is by its accessors, so a caller that adds to
	 * the list obtained from getPaymentStripeRefundLogList changes this object as well.
	 */
	private List<PaymentStripeRefundLogDto> paymentStripeRefundLogList;
	/**
	 * Same BigDecimal type as amount despite the fully qualified name; no rule in this class keeps
	 * it at or below amount.
	 */
	private java.math.BigDecimal refundAmount;
	private String refundStatus;
	private String refundType;
	private String restUrlId;
	private String status;
	private String systemGroupId;
	private String takeawayId;
	/**
	 * Shares the list given to setTakeawayItemList rather than copying it, the same as the refund
	 * log list.
	 */
	private List<TakeawayItemDto> takeawayItemList;
	private String takeawayStatus;
	/**
	 * Separate from paymentDate and createTimestamp; the bean keeps no order among the three
	 * timestamps, so any of them may be null or set independently.
	 */
	private LocalDateTime tranDate;
	private String tranRef;


	public BigDecimal getAmount() {
		return this.amount;
	}

	public LocalDateTime getCreateTimestamp() {
		return this.createTimestamp;
	}

	public String getCurrencyCode() {
		return this.currencyCode;
	}

	public String getDescription() {
		return this.description;
	}

	public String getId() {
		return this.id;
	}

	public String getMerchantId() {
		return this.merchantId;
	}

	public String getPaymentCode() {
		return this.paymentCode;
	}

	public String getPaymentConfigId() {
		return this.paymentConfigId;
	}

	public LocalDateTime getPaymentDate() {
		return this.paymentDate;
	}

	public String getPaymentOwner() {
		return this.paymentOwner;
	}

	public String getPaymentState() {
		return this.paymentState;
	}

	public List<PaymentStripeRefundLogDto> getPaymentStripeRefundLogList() {
		return this.paymentStripeRefundLogList;
	}

	public java.math.BigDecimal getRefundAmount() {
		return this.refundAmount;
	}

	public String getRefundStatus() {
		return this.refundStatus;
	}

	public String getRefundType() {
		return this.refundType;
	}

	public String getRestUrlId() {
		return this.restUrlId;
	}

	public String getStatus() {
		return this.status;
	}

	public String getSystemGroupId() {
		return this.systemGroupId;
	}

	public String getTakeawayId() {
		return this.takeawayId;
	}

	public List<TakeawayItemDto> getTakeawayItemList() {
		return this.takeawayItemList;
	}

	public String getTakeawayStatus() {
		return this.takeawayStatus;
	}

	public LocalDateTime getTranDate() {
		return this.tranDate;
	}

	public String getTranRef() {
		return this.tranRef;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCreateTimestamp(LocalDateTime createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public void setPaymentConfigId(String paymentConfigId) {
		this.paymentConfigId = paymentConfigId;
	}

	public void setPaymentDate(LocalDateTime paymentDate) {
		this.paymentDate = paymentDate;
	}

	public void setPaymentOwner(String paymentOwner) {
		this.paymentOwner = paymentOwner;
	}

	public void setPaymentState(String paymentState) {
		this.paymentState = paymentState;
	}

	public void setPaymentStripeRefundLogList(List<PaymentStripeRefundLogDto> paymentStripeRefundLogList) {
		this.paymentStripeRefundLogList = paymentStripeRefundLogList;
	}

	public void setRefundAmount(java.math.BigDecimal refundAmount) {
		this.refundAmount = refundAmount;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSystemGroupId(String systemGroupId) {
		this.systemGroupId = systemGroupId;
	}

	public void setTakeawayId(String takeawayId) {
		this.takeawayId = takeawayId;
	}

	public void setTakeawayItemList(List<TakeawayItemDto> takeawayItemList) {
		this.takeawayItemList = takeawayItemList;
	}

	public void setTakeawayStatus(String takeawayStatus) {
		this.takeawayStatus = takeawayStatus;
	}

	public void setTranDate(LocalDateTime tranDate) {
		this.tranDate = tranDate;
	}

	public void setTranRef(String tranRef) {
		this.tranRef = tranRef;
	}
}
