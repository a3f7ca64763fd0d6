/*
 * Describes one menu item with text fields, two BigDecimal prices, an optional quota and a list of
 * MenuModifierGroupDto; since each such group holds MenuItemDto entries again, items and groups
 * nest into a tree of any depth.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MenuItemDto implements Serializable {

	private static final long serialVersionUID = 6413380502834345167L;

	private String imageUrl;
	private String itemCode;
	private String itemDesc;
	private String itemName;
	/**
	 * Stored and returned as the same list reference, so changes made through the getter or to the
	 * list passed in show up here.
	 */
	private List<MenuModifierGroupDto> menuModifierGroupList;
	private BigDecimal originalPrice;
	/**
	 * Integer, so null is distinct from 0 when no quota was set.
	 */
	private Integer quota;
	/**
	 * Nothing relates sellingPrice to originalPrice; either may be null or any value.
	 */
	private BigDecimal sellingPrice;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public String getItemName() {
		return itemName;
	}

	public List<MenuModifierGroupDto> getMenuModifierGroupList() {
		return menuModifierGroupList;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public Integer getQuota() {
		return quota;
	}

	public BigDecimal getSellingPrice() {
		return sellingPrice;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setMenuModifierGroupList(List<MenuModifierGroupDto> menuModifierGroupList) {
		this.menuModifierGroupList = menuModifierGroupList;
	}

	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setQuota(Integer quota) {
		this.quota = quota;
	}

	public void setSellingPrice(BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
}
