/*
 * Pairs an item group code with the MenuSelectedItemDto entries chosen for it, filling
 * MenuSelectedItemDto.selectedSetInfoList; it has the same shape as MenuSelectedModifierGroupDto
 * except that its key field is named itemGroupCode.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class MenuSelectedSetInfoDto implements Serializable {

	private static final long serialVersionUID = 1316334374254790083L;

	private String itemGroupCode;
	private List<MenuSelectedItemDto> selectedItemList;

	public String getItemGroupCode() {
		return itemGroupCode;
	}

	public List<MenuSelectedItemDto> getSelectedItemList() {
		return selectedItemList;
	}

	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}
}
