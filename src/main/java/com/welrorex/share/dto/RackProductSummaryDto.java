/*
 * Serializable bean for one product summary entry: codes, name, images, two pairs of prices,
 * quota, sharing and bookmark flags, brand details, a tag list and package coupon data. It holds
 * no logic. Each field has a getter and setter that store and return values directly, lists
 * included by reference, and no field depends on another.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RackProductSummaryDto implements Serializable {
	
	private static final long serialVersionUID = -8840568058081668729L;

	private String productCode;
	
	private String categoryCode;
	
	private String productName;
	
	private String iconImageUrl;
	
	private String productType;
	
	/**
	 * Regular price pair. The class does not compare it with sellingPrice, so a selling price
	 * above the original is stored as given.
	 */
	private BigDecimal originalPrice;

	private BigDecimal sellingPrice; 
	
	private int remainingQuota;
	
	/**
	 * Primitive boolean that is false on a new instance, unlike the wrapper Boolean fields here,
	 * which start null.
	 */
	private boolean shareAvailable;
	
	private String status;
	
	private String productShortDescription;
	
	/**
	 * Wrapper Boolean that is null until set, so callers must tell an unset value apart from
	 * false.
	 */
	private Boolean bookmark;
	
	/**
	 * Wrapper Double that is null when no scale has been set. A caller that multiplies by it
	 * unboxes the value and throws NullPointerException on null.
	 */
	private Double productImageScale;
	
	private String promotionTagImage;
	
	/**
	 * Second price pair, kept apart from originalPrice and sellingPrice; setting one pair never
	 * alters the other.
	 */
	private BigDecimal cashCouponOriginalPrice;
	
	private BigDecimal cashCouponSellingPrice;
	
	private String brandName;
	
	private String brandImage;
	
	/**
	 * Primitive count that is 0 when never set. It is not derived from any list in this object.
	 */
	private int relatedShopCount;
	
	/**
	 * Stored and returned as the same List instance, so edits through either reference are visible
	 * to both.
	 */
	private List<RackProductTagDto> tagList;
	
	private Boolean packageCashCoupon;
	
	private String packageIconImage;
	
	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	public BigDecimal getSellingPrice() {
		return sellingPrice;
	}

	public void setSellingPrice(BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public int getRemainingQuota() {
		return remainingQuota;
	}

	public void setRemainingQuota(int remainingQuota) {
		this.remainingQuota = remainingQuota;
	}

	/**
	 * Named with get rather than is. JavaBeans introspection accepts either prefix for a primitive
	 * boolean, so the property still appears as shareAvailable.
	 */
	public boolean getShareAvailable() {
		return shareAvailable;
	}

	public void setShareAvailable(boolean shareAvailable) {
		this.shareAvailable = shareAvailable;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProductShortDescription() {
		return productShortDescription;
	}

	public void setProductShortDescription(String productShortDescription) {
		this.productShortDescription = productShortDescription;
	}

	public Boolean getBookmark() {
		return bookmark;
	}

	public void setBookmark(Boolean bookmark) {
		this.bookmark = bookmark;
	}

	public Double getProductImageScale() {
		return productImageScale;
	}

	public void setProductImageScale(Double productImageScale) {
		this.productImageScale = productImageScale;
	}

	public String getPromotionTagImage() {
		return promotionTagImage;
	}

	public void setPromotionTagImage(String promotionTagImage) {
		this.promotionTagImage = promotionTagImage;
	}

	public BigDecimal getCashCouponOriginalPrice() {
		return cashCouponOriginalPrice;
	}

	public void setCashCouponOriginalPrice(BigDecimal cashCouponOriginalPrice) {
		this.cashCouponOriginalPrice = cashCouponOriginalPrice;
	}

	public BigDecimal getCashCouponSellingPrice() {
		return cashCouponSellingPrice;
	}

	public void setCashCouponSellingPrice(BigDecimal cashCouponSellingPrice) {
		this.cashCouponSellingPrice = cashCouponSellingPrice;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandImage() {
		return brandImage;
	}

	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}

	public int getRelatedShopCount() {
		return relatedShopCount;
	}

	public void setRelatedShopCount(int relatedShopCount) {
		this.relatedShopCount = relatedShopCount;
	}

	public List<RackProductTagDto> getTagList() {
		return tagList;
	}

	public void setTagList(List<RackProductTagDto> tagList) {
		this.tagList = tagList;
	}

	/**
	 * Returns null when never set, and it is independent of the cashCoupon price fields.
	 */
	public Boolean getPackageCashCoupon() {
		return packageCashCoupon;
	}

	public void setPackageCashCoupon(Boolean packageCashCoupon) {
		this.packageCashCoupon = packageCashCoupon;
	}

	public String getPackageIconImage() {
		return packageIconImage;
	}

	public void setPackageIconImage(String packageIconImage) {
		this.packageIconImage = packageIconImage;
	}
	
}
