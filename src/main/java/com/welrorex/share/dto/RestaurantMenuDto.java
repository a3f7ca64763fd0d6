/*
 * Wraps one list of MenuCategoryDto; the setter stores the reference passed in and the getter
 * returns it, with no copy.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RestaurantMenuDto implements Serializable {

	private static final long serialVersionUID = 1257457480091461976L;

	private List<MenuCategoryDto> menuCategoryList;

	public List<MenuCategoryDto> getMenuCategoryList() {
		return menuCategoryList;
	}

	public void setMenuCategoryList(List<MenuCategoryDto> menuCategoryList) {
		this.menuCategoryList = menuCategoryList;
	}
}
