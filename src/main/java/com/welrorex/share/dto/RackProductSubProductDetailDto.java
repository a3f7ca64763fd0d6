/*
 * Serializable bean describing one sub-product for display: name, code, type, selling price,
 * remaining quota, status, icon data and two description texts. Each is reached only through a
 * plain getter and setter.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class RackProductSubProductDetailDto implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible edits; altering it makes
	 * older streams fail to load.
	 */
	private static final long serialVersionUID = 3986520281540693819L;

	private String productName;
	
	private String productCode;
	
	private String productType;
	
	private BigDecimal sellingPrice;
	
	/**
	 * Wrapper Boolean that is null until set. Nothing here ties it to iconImageUrl, so the two can
	 * disagree if they are set separately.
	 */
	private Boolean hasIconImage;
	
	/**
	 * Primitive, so it reads 0 when never set, and the setter stores negative values as given.
	 */
	private int remainingQuota;
	
	private String status;
	
	private String iconImageUrl;
	
	private String productDescription;
	
	private String productShortDescription;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public BigDecimal getSellingPrice() {
		return sellingPrice;
	}

	public void setSellingPrice(BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public Boolean getHasIconImage() {
		return hasIconImage;
	}

	public void setHasIconImage(Boolean hasIconImage) {
		this.hasIconImage = hasIconImage;
	}

	public int getRemainingQuota() {
		return remainingQuota;
	}

	public void setRemainingQuota(int remainingQuota) {
		this.remainingQuota = remainingQuota;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductShortDescription() {
		return productShortDescription;
	}

	public void setProductShortDescription(String productShortDescription) {
		this.productShortDescription = productShortDescription;
	}

	/**
	 * Static accessor for the serialization version constant. It returns the same value on every
	 * call and touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
