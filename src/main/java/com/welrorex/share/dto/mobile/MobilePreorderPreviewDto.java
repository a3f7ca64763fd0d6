package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.MenuSelectedItemDto;

import java.io.Serializable;
import java.util.List;

public class MobilePreorderPreviewDto implements Serializable {

	private static final long serialVersionUID = -2968779950992704078L;

	private List<MenuSelectedItemDto> selectedItemList;

	public List<MenuSelectedItemDto> getSelectedItemList() {
		return selectedItemList;
	}

	public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}
}
