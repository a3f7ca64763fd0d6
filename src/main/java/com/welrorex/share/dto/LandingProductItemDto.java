/*
 * Holds the display and pricing data for one product entry, adding product fields to those
 * inherited from LandingItemDto so it can sit in a list typed to the parent, such as
 * LandingSectionDto's itemList. Every field is a plain value set and read through getters and
 * setters, with no validation and no derived values, so callers decide which fields are filled.
 * Boolean and Double are wrapper types, so an unset field reads as null rather than false or zero,
 * and callers must check for null before unboxing.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.RackProductType;

import java.io.Serializable;
import java.math.BigDecimal;

public class LandingProductItemDto extends LandingItemDto implements Serializable {
	/**
	 * The fixed serial version means deserialization accepts any stream with this number, so keep
	 * it while field changes stay compatible and change it when they do not.
	 */
	private static final long serialVersionUID = 5479189749773323004L;
	
	private String productCode;
	private String shortDescription;
	
	/**
	 * The two prices are stored side by side; nothing here compares them or keeps sellingPrice at
	 * or below originalPrice.
	 */
	private BigDecimal originalPrice;
	private BigDecimal sellingPrice;
	
	private String packageIconImage;
	
	private String brandImage;
	private Double productImageScale;
	
	/**
	 * The flag and the two cash coupon prices below are stored independently, so setting the flag
	 * neither fills nor clears the prices.
	 */
	private Boolean packageCashCoupon; 
	
	private BigDecimal cashCouponOriginalPrice;
	private BigDecimal cashCouponSellingPrice;
	
	private RackProductType productType;
	private Boolean bookmark;
	
	/**
	 * Leaves every field null; callers fill the object through the setters.
	 */
	public LandingProductItemDto() {
		
	}

	public Boolean getBookmark() {
		return bookmark;
	}

	public String getBrandImage() {
		return brandImage;
	}

	public BigDecimal getCashCouponOriginalPrice() {
		return cashCouponOriginalPrice;
	}

	public BigDecimal getCashCouponSellingPrice() {
		return cashCouponSellingPrice;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public Boolean getPackageCashCoupon() {
		return packageCashCoupon;
	}

	public String getPackageIconImage() {
		return packageIconImage;
	}

	public String getProductCode() {
		return productCode;
	}

	public Double getProductImageScale() {
		return productImageScale;
	}

	public RackProductType getProductType() {
		return productType;
	}
	
	public BigDecimal getSellingPrice() {
		return sellingPrice;
	}

	public String getShortDescription() {
		return shortDescription;
	}
	
	public void setBookmark(Boolean bookmark) {
		this.bookmark = bookmark;
	}

	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}

	public void setCashCouponOriginalPrice(BigDecimal cashCouponOriginalPrice) {
		this.cashCouponOriginalPrice = cashCouponOriginalPrice;
	}

	public void setCashCouponSellingPrice(BigDecimal cashCouponSellingPrice) {
		this.cashCouponSellingPrice = cashCouponSellingPrice;
	}

	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPackageCashCoupon(Boolean packageCashCoupon) {
		this.packageCashCoupon = packageCashCoupon;
	}

	public void setPackageIconImage(String packageIconImage) {
		this.packageIconImage = packageIconImage;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProductImageScale(Double productImageScale) {
		this.productImageScale = productImageScale;
	}
	
	public void setProductType(RackProductType productType) {
		this.productType = productType;
	}
	
	public void setSellingPrice(BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
	
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

}
