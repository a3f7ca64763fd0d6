/*
 * Holds one payment option's values as a mutable, serializable bean: callers fill it through the
 * setters and read the same values back, with no validation and no defaults beyond null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class PaymentTypeDto implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1460078894131075659L;
	
	private String cardType;
	/**
	 * BigDecimal equality depends on scale, so 5.0 and 5.00 are not equal under equals; compare
	 * amounts with compareTo, which returns 0 for them.
	 */
	private BigDecimal minCharge;
	private String name;
	private String paymentClient;
	private String paymentCode;
	private PromotionTagDto promotionTag;
	
	public String getCardType() {
		return cardType;
	}
	public BigDecimal getMinCharge() {
		return minCharge;
	}
	public String getName() {
		return name;
	}
	public String getPaymentClient() {
		return paymentClient;
	}
	public String getPaymentCode() {
		return paymentCode;
	}
	public PromotionTagDto getPromotionTag() {
		return promotionTag;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setMinCharge(BigDecimal minCharge) {
		this.minCharge = minCharge;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPaymentClient(String paymentClient) {
		this.paymentClient = paymentClient;
	}
	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}
	public void setPromotionTag(PromotionTagDto promotionTag) {
		this.promotionTag = promotionTag;
	}
	
	
	
}
