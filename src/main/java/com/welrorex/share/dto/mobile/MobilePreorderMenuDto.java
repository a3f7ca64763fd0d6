/*
 * Bundles a list of menu categories with a list of preorder items. Both lists are stored and
 * returned by reference, start as null, and are not checked against each other.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.MenuCategoryDto;

import java.io.Serializable;
import java.util.List;

public class MobilePreorderMenuDto implements Serializable {

	private static final long serialVersionUID = -2793258484306163255L;

	private List<MenuCategoryDto> menuCategoryList;
	private List<MobilePreorderItemDto> preorderItemList;

	public List<MenuCategoryDto> getMenuCategoryList() {
		return menuCategoryList;
	}

	public List<MobilePreorderItemDto> getPreorderItemList() {
		return preorderItemList;
	}

	public void setMenuCategoryList(List<MenuCategoryDto> menuCategoryList) {
		this.menuCategoryList = menuCategoryList;
	}

	public void setPreorderItemList(List<MobilePreorderItemDto> preorderItemList) {
		this.preorderItemList = preorderItemList;
	}
}
