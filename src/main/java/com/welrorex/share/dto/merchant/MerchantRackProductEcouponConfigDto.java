/*
 * Holds e-coupon limits for a rack product, on top of the fields inherited from
 * BaseMerchantRackProductConfigDto. It keeps lower and upper bounds for discount amount, discount
 * percentage, effective price and redeem-after days, plus a default redeem-after day. The
 * accessors store values without comparing them, so nothing here stops a minimum from exceeding
 * its maximum or the default from falling outside its range.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.math.BigDecimal;

public class MerchantRackProductEcouponConfigDto extends BaseMerchantRackProductConfigDto implements Serializable {

	private static final long serialVersionUID = -8230717611802781485L;

	private int defaultRedeemAfterDay;

	/**
	 * Amounts and prices are BigDecimal and start null, while percentages and day counts are
	 * primitive int and start at 0, so an unset amount and an unset percentage look different to a
	 * reader.
	 */
	private BigDecimal maxDiscountAmount;

	/**
	 * A whole-number percentage, so a value such as 12.5 cannot be held.
	 */
	private int maxDiscountPercentage;

	private BigDecimal maxEffectivePrice;

	private int maxRedeemAfterDay;

	private BigDecimal minDiscountAmount;

	private int minDiscountPercentage;

	private BigDecimal minEffectivePrice;

	private int minRedeemAfterDay;

	public int getDefaultRedeemAfterDay() {
		return defaultRedeemAfterDay;
	}

	public BigDecimal getMaxDiscountAmount() {
		return maxDiscountAmount;
	}

	public int getMaxDiscountPercentage() {
		return maxDiscountPercentage;
	}

	public BigDecimal getMaxEffectivePrice() {
		return maxEffectivePrice;
	}

	public int getMaxRedeemAfterDay() {
		return maxRedeemAfterDay;
	}

	public BigDecimal getMinDiscountAmount() {
		return minDiscountAmount;
	}

	public int getMinDiscountPercentage() {
		return minDiscountPercentage;
	}

	public BigDecimal getMinEffectivePrice() {
		return minEffectivePrice;
	}

	public int getMinRedeemAfterDay() {
		return minRedeemAfterDay;
	}

	public void setDefaultRedeemAfterDay(int defaultRedeemAfterDay) {
		this.defaultRedeemAfterDay = defaultRedeemAfterDay;
	}

	public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
		this.maxDiscountAmount = maxDiscountAmount;
	}

	public void setMaxDiscountPercentage(int maxDiscountPercentage) {
		this.maxDiscountPercentage = maxDiscountPercentage;
	}

	public void setMaxEffectivePrice(BigDecimal maxEffectivePrice) {
		this.maxEffectivePrice = maxEffectivePrice;
	}

	public void setMaxRedeemAfterDay(int maxRedeemAfterDay) {
		this.maxRedeemAfterDay = maxRedeemAfterDay;
	}

	public void setMinDiscountAmount(BigDecimal minDiscountAmount) {
		this.minDiscountAmount = minDiscountAmount;
	}

	public void setMinDiscountPercentage(int minDiscountPercentage) {
		this.minDiscountPercentage = minDiscountPercentage;
	}

	public void setMinEffectivePrice(BigDecimal minEffectivePrice) {
		this.minEffectivePrice = minEffectivePrice;
	}

	public void setMinRedeemAfterDay(int minRedeemAfterDay) {
		this.minRedeemAfterDay = minRedeemAfterDay;
	}
}
