/*
 * Carries one product line of a rack product preview as a serializable, mutable bean. Every field
 * is set and read through a plain getter and setter pair, with no validation and no derived
 * values. A line can nest further lines of the same type through its sub-product list, so a
 * preview forms a tree that serializes as a whole. A line also holds an attribute list, a group
 * config object and a list of error message strings. Collections and Dates are stored and returned
 * by reference, so a caller that edits a returned list or Date also changes this object.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.RackProductType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RackProductPreviewProductDto implements Serializable {

	/**
	 * Java serialization compares this value when reading an object. Changing it makes previously
	 * serialized instances fail with InvalidClassException, even if the fields still match.
	 */
	private static final long serialVersionUID = -5759478269556380140L;

	private String uniqueKey;
	
	private RackProductType rackProductType;
	
	private String selectedModInfoList;
	
	private BigDecimal unitPrice;
	
	/**
	 * This is a primitive, so an unset quantity reads as 0 rather than null, and the setter stores
	 * negative values unchanged.
	 */
	private int quantity;
	
	/**
	 * Starts as the literal "A" on every new instance, and the setter may replace it with any
	 * string, null included.
	 */
	private String previewStatus = "A";
	
	/**
	 * Held as its own value. Nothing in this class computes it from unitPrice and quantity, so it
	 * changes only through setSubtotal.
	 */
	private BigDecimal subtotal;
	
	private String pickupRestUrlId;
	
	private RackProductGroupConfigDto rackProductGroupConfig;
	
	private Date pickupTimestamp;
	
	private Date expiredTimestamp;
	
	private String productName;
	
	private String productCode;
	
	private String productSubCategoryCode;
	
	/**
	 * Null until set, like the other Boolean wrapper fields here.
	 */
	private Boolean guluIncentive;
	
	private Boolean balanceTicket;
	
	private String redeemGroupCode;
	
	private String refPaymentIncentiveId;
	
	private String refBalanceTicketId;
	
	private String remarks;
	
	private String customRemarks;
	
	private List<String> errorMessageList;
	
	private ArrayList<RackProductPreviewAttributeDto> attributeList;
	
	/**
	 * Holds children of this same type, and each child can hold its own list, so serializing or
	 * walking the tree follows every level.
	 */
	private ArrayList<RackProductPreviewProductDto> selectedSubProductList;
	
	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public RackProductType getRackProductType() {
		return rackProductType;
	}

	public void setRackProductType(RackProductType rackProductType) {
		this.rackProductType = rackProductType;
	}

	public String getSelectedModInfoList() {
		return selectedModInfoList;
	}

	public void setSelectedModInfoList(String selectedModInfoList) {
		this.selectedModInfoList = selectedModInfoList;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getPreviewStatus() {
		return previewStatus;
	}

	public void setPreviewStatus(String previewStatus) {
		this.previewStatus = previewStatus;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public String getPickupRestUrlId() {
		return pickupRestUrlId;
	}

	public void setPickupRestUrlId(String pickupRestUrlId) {
		this.pickupRestUrlId = pickupRestUrlId;
	}

	public RackProductGroupConfigDto getRackProductGroupConfig() {
		return rackProductGroupConfig;
	}

	public void setRackProductGroupConfig(
			RackProductGroupConfigDto rackProductGroupConfig) {
		this.rackProductGroupConfig = rackProductGroupConfig;
	}

	public Date getPickupTimestamp() {
		return pickupTimestamp;
	}

	public void setPickupTimestamp(Date pickupTimestamp) {
		this.pickupTimestamp = pickupTimestamp;
	}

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

	public String getProductSubCategoryCode() {
		return productSubCategoryCode;
	}

	public void setProductSubCategoryCode(String productSubCategoryCode) {
		this.productSubCategoryCode = productSubCategoryCode;
	}

	public Boolean getGuluIncentive() {
		return guluIncentive;
	}

	public void setGuluIncentive(Boolean guluIncentive) {
		this.guluIncentive = guluIncentive;
	}

	/**
	 * Returns the wrapper field, which is null until setBalanceTicket runs. Assigning that null to
	 * a primitive boolean throws NullPointerException on unboxing.
	 */
	public Boolean isBalanceTicket() {
		return balanceTicket;
	}

	/**
	 * Takes a primitive, so after any call the field holds true or false and is never null again
	 * through this setter.
	 */
	public void setBalanceTicket(boolean balanceTicket) {
		this.balanceTicket = balanceTicket;
	}

	public String getRedeemGroupCode() {
		return redeemGroupCode;
	}

	public void setRedeemGroupCode(String redeemGroupCode) {
		this.redeemGroupCode = redeemGroupCode;
	}

	public String getRefPaymentIncentiveId() {
		return refPaymentIncentiveId;
	}

	public void setRefPaymentIncentiveId(String refPaymentIncentiveId) {
		this.refPaymentIncentiveId = refPaymentIncentiveId;
	}

	public String getRefBalanceTicketId() {
		return refBalanceTicketId;
	}

	public void setRefBalanceTicketId(String refBalanceTicketId) {
		this.refBalanceTicketId = refBalanceTicketId;
	}

	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}

	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCustomRemarks() {
		return customRemarks;
	}

	public void setCustomRemarks(String customRemarks) {
		this.customRemarks = customRemarks;
	}

	public List<String> getErrorMessageList() {
		return errorMessageList;
	}

	public void setErrorMessageList(List<String> errorMessageList) {
		this.errorMessageList = errorMessageList;
	}

	/**
	 * Returns the stored ArrayList itself, not a copy.
	 */
	public ArrayList<RackProductPreviewAttributeDto> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(
			ArrayList<RackProductPreviewAttributeDto> attributeList) {
		this.attributeList = attributeList;
	}

	public ArrayList<RackProductPreviewProductDto> getSelectedSubProductList() {
		return selectedSubProductList;
	}

	public void setSelectedSubProductList(
			ArrayList<RackProductPreviewProductDto> selectedSubProductList) {
		this.selectedSubProductList = selectedSubProductList;
	}
	
}
