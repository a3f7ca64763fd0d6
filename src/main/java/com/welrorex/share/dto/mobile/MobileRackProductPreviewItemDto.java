/*
 * Describes one previewed rack product line for a mobile client: price, quantity, chosen
 * attributes, a preview status with error messages, and an optional group configuration. An item
 * can hold further items of this same class as its selected sub-products, so a preview can nest to
 * any depth. Accessors are plain, and subtotal is stored rather than computed from unitPrice and
 * quantity.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.constants.RackProductType;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MobileRackProductPreviewItemDto implements Serializable {

	private static final long serialVersionUID = -5554288275475079515L;
	private String uniqueKey;
	private String productSubCategoryCode;
	private String productCode;
	private String productName;
	private RackProductType rackProductType;
	private BigDecimal unitPrice;
	/**
	 * A primitive int, so an unset quantity reads as 0, and setQuantity stores any int, including
	 * zero or a negative value.
	 */
	private int quantity;
	/**
	 * Stored only as given: with unitPrice 12.50 and quantity 2, subtotal stays null unless the
	 * caller also sets 25.00.
	 */
	private BigDecimal subtotal;
	private ArrayList<RackProductPreviewAttributeDto> attributeList;
	/**
	 * A single String rather than a collection, holding whatever text the caller encodes into it.
	 */
	private String selectedModInfoList;
	private String remarks;
	/**
	 * Every new instance starts with "A", so an item never given a status carries that value;
	 * setPreviewStatus can replace it, including with null.
	 */
	private String previewStatus = "A";
	private List<String> errorMessageList;
	private String redeemGroupCode;
	private MobileRackProductGroupConfigDto rackProductGroupConfig;
    /**
     * Self-referencing: each element is another preview item that may hold its own sub-products,
     * so an instance placed inside its own list, directly or through a descendant, makes recursive
     * traversal or serialization never end.
     */
    private List<MobileRackProductPreviewItemDto> selectedSubProductList;

	public ArrayList<RackProductPreviewAttributeDto> getAttributeList() {
		return attributeList;
	}
	public List<String> getErrorMessageList() {
		return errorMessageList;
	}
	public String getPreviewStatus() {
		return previewStatus;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductSubCategoryCode() {
		return productSubCategoryCode;
	}
	public int getQuantity() {
		return quantity;
	}


	public MobileRackProductGroupConfigDto getRackProductGroupConfig() {
		return rackProductGroupConfig;
	}

	public RackProductType getRackProductType() {
		return rackProductType;
	}
	public String getRedeemGroupCode() {
		return redeemGroupCode;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getSelectedModInfoList() {
		return selectedModInfoList;
	}
    
    public List<MobileRackProductPreviewItemDto> getSelectedSubProductList() {
		return selectedSubProductList;
	}
	public BigDecimal getSubtotal() {
		return subtotal;
	}
	public String getUniqueKey() {
		return uniqueKey;
	}
	public BigDecimal getUnitPrice() {
		return unitPrice;
	}
	public void setAttributeList(
			ArrayList<RackProductPreviewAttributeDto> attributeList) {
		this.attributeList = attributeList;
	}
	public void setErrorMessageList(List<String> errorMessageList) {
		this.errorMessageList = errorMessageList;
	}
	public void setPreviewStatus(String previewStatus) {
		this.previewStatus = previewStatus;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductSubCategoryCode(String productSubCategoryCode) {
		this.productSubCategoryCode = productSubCategoryCode;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}


	public void setRackProductGroupConfig(
            MobileRackProductGroupConfigDto rackProductGroupConfig) {
		this.rackProductGroupConfig = rackProductGroupConfig;
	}
	public void setRackProductType(RackProductType rackProductType) {
		this.rackProductType = rackProductType;
	}
	public void setRedeemGroupCode(String redeemGroupCode) {
		this.redeemGroupCode = redeemGroupCode;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setSelectedModInfoList(String selectedModInfoList) {
		this.selectedModInfoList = selectedModInfoList;
	}
    
    public void setSelectedSubProductList(List<MobileRackProductPreviewItemDto> selectedSubProductList) {
        this.selectedSubProductList = selectedSubProductList;
    }
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}
	
}
