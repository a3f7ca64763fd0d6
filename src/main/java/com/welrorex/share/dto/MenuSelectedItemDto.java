/*
 * Records one chosen item with its code, name, image, price, quantity and an identifier, plus the
 * modifier groups and set groups chosen under it; those groups hold MenuSelectedItemDto entries
 * again, so a selection is a tree whose item nodes are all this type.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MenuSelectedItemDto implements Serializable {

	private static final long serialVersionUID = 8172590077620601736L;

	private String imageUrl;
	private String itemCode;
	private String itemName;
	private BigDecimal price;
	/**
	 * Primitive int, so an unset quantity reads 0 rather than null.
	 */
	private int quantity;
	/**
	 * Both lists are kept by the reference passed in, with no copy.
	 */
	private List<MenuSelectedModifierGroupDto> selectedModifierList;
	private List<MenuSelectedSetInfoDto> selectedSetInfoList;
	/**
	 * A plain string with no generation or uniqueness check in this class; whoever builds the
	 * value supplies it.
	 */
	private String uniqueId;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public List<MenuSelectedModifierGroupDto> getSelectedModifierList() {
		return selectedModifierList;
	}

	public List<MenuSelectedSetInfoDto> getSelectedSetInfoList() {
		return selectedSetInfoList;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSelectedModifierList(List<MenuSelectedModifierGroupDto> selectedModifierList) {
		this.selectedModifierList = selectedModifierList;
	}

	public void setSelectedSetInfoList(List<MenuSelectedSetInfoDto> selectedSetInfoList) {
		this.selectedSetInfoList = selectedSetInfoList;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
