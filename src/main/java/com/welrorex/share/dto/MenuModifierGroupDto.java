/*
 * Describes a group of MenuItemDto choices with selection limits, an input type string and
 * repeatable and compulsory flags; its fields match MenuSetInfoDto, but the two are distinct types
 * and cannot stand in for each other.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class MenuModifierGroupDto implements Serializable {

	private static final long serialVersionUID = -1822690189951963080L;

	private String inputType;
	private String itemGroupCode;
	/**
	 * Primitive int, so an unset limit reads 0; nothing here checks that minSelect stays at or
	 * below maxSelect or that either is non-negative.
	 */
	private int maxSelect;
	private List<MenuItemDto> menuItemList;
	private int minSelect;
	private String setInfoDesc;
	/**
	 * Both flags default to false until set, and their bean getters use the is prefix.
	 */
	private boolean repeatable;
	private boolean compulsory;

	public String getInputType() {
		return inputType;
	}

	public String getItemGroupCode() {
		return itemGroupCode;
	}

	public int getMaxSelect() {
		return maxSelect;
	}

	public List<MenuItemDto> getMenuItemList() {
		return menuItemList;
	}

	public int getMinSelect() {
		return minSelect;
	}

	public String getSetInfoDesc() {
		return setInfoDesc;
	}

	public boolean isCompulsory() {
		return compulsory;
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	public void setCompulsory(boolean compulsory) {
		this.compulsory = compulsory;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public void setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	public void setMenuItemList(List<MenuItemDto> menuItemList) {
		this.menuItemList = menuItemList;
	}

	public void setMinSelect(int minSelect) {
		this.minSelect = minSelect;
	}

	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
	}

	public void setSetInfoDesc(String setInfoDesc) {
		this.setInfoDesc = setInfoDesc;
	}
}
