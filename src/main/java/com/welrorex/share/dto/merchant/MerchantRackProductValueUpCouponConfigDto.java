/*
 * Holds bounds and a default for a value-up coupon template: the day offset, the selling price
 * ratio or discount, and the coupon package size. The fields are added on top of
 * BaseMerchantRackProductConfigDto. The class only stores values and never checks that a min is at
 * most its max or that the default lies between them.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.math.BigDecimal;

public class MerchantRackProductValueUpCouponConfigDto extends BaseMerchantRackProductConfigDto implements Serializable
{
	/**
	 * Fixed stream identifier for Java serialization; if it changes, previously written configs
	 * can no longer be read.
	 */
	private static final long serialVersionUID = 748975398035768692L;
	
	/**
	 * Primitive ints, so any bound left unset reads 0. A min and max of 0 therefore allow only an
	 * offset of 0 if a caller treats them as a range.
	 */
	private int defaultRedeemAfterDay;
	private int minRedeemAfterDay;
	private int maxRedeemAfterDay;
	/**
	 * BigDecimal limits that stay null until set, so callers must guard against null before
	 * comparing with them.
	 */
	private BigDecimal maxSellingPriceRatio;
	private BigDecimal minSellingPriceDiscount;
	/**
	 * Primitive int package size limits with the same unset-reads-0 behaviour as the day bounds.
	 */
	private int maxCouponPackageSize; 
	private int minCouponPackageSize;
	
	public int getDefaultRedeemAfterDay()
	{
		return defaultRedeemAfterDay;
	}
	public int getMaxCouponPackageSize()
	{
		return maxCouponPackageSize;
	}
	public int getMaxRedeemAfterDay()
	{
		return maxRedeemAfterDay;
	}
	public BigDecimal getMaxSellingPriceRatio()
	{
		return maxSellingPriceRatio;
	}
	public int getMinCouponPackageSize()
	{
		return minCouponPackageSize;
	}
	public int getMinRedeemAfterDay()
	{
		return minRedeemAfterDay;
	}
	public BigDecimal getMinSellingPriceDiscount()
	{
		return minSellingPriceDiscount;
	}
	public void setDefaultRedeemAfterDay(int defaultRedeemAfterDay)
	{
		this.defaultRedeemAfterDay = defaultRedeemAfterDay;
	}
	public void setMaxCouponPackageSize(int maxCouponPackageSize)
	{
		this.maxCouponPackageSize = maxCouponPackageSize;
	}
	public void setMaxRedeemAfterDay(int maxRedeemAfterDay)
	{
		this.maxRedeemAfterDay = maxRedeemAfterDay;
	}
	public void setMaxSellingPriceRatio(BigDecimal maxSellingPriceRatio)
	{
		this.maxSellingPriceRatio = maxSellingPriceRatio;
	}
	public void setMinCouponPackageSize(int minCouponPackageSize)
	{
		this.minCouponPackageSize = minCouponPackageSize;
	}
	public void setMinRedeemAfterDay(int minRedeemAfterDay)
	{
		this.minRedeemAfterDay = minRedeemAfterDay;
	}
	public void setMinSellingPriceDiscount(BigDecimal minSellingPriceDiscount)
	{
		this.minSellingPriceDiscount = minSellingPriceDiscount;
	}
}
