/*
 * Pairs a modifier group code with the MenuSelectedItemDto entries chosen from it; it is the
 * element type of MenuSelectedItemDto.selectedModifierList, and its list is kept by reference
 * without copying.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class MenuSelectedModifierGroupDto implements Serializable {

	private static final long serialVersionUID = 8014167245043583637L;

	private String modifierGroupCode;
	private List<MenuSelectedItemDto> selectedItemList;

	public String getModifierGroupCode() {
		return modifierGroupCode;
	}

	public List<MenuSelectedItemDto> getSelectedItemList() {
		return selectedItemList;
	}

	public void setModifierGroupCode(String modifierGroupCode) {
		this.modifierGroupCode = modifierGroupCode;
	}

	public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}
}
