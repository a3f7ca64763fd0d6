/*
 * Groups a menu category's name and description with its list of MenuItemDto entries and a flag
 * for showing item images.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class MenuCategoryDto implements Serializable {
	
	private static final long serialVersionUID = -8913874679039380995L;
	
	private String cateDesc;
	private String cateName;
	/**
	 * Boolean rather than boolean, so null is possible and must be handled before unboxing.
	 */
	private Boolean displayItemImage;
	private List<MenuItemDto> menuItemList;
	
	public MenuCategoryDto() {
		
	}
	
	public String getCateDesc() {
		return cateDesc;
	}

	public String getCateName() {
		return cateName;
	}

	public Boolean getDisplayItemImage() {
		return displayItemImage;
	}

	public List<MenuItemDto> getMenuItemList() {
		return menuItemList;
	}
	
	public void setCateDesc(String cateDesc) {
		 this.cateDesc = cateDesc;
	}
	
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	
	public void setDisplayItemImage(Boolean displayItemImage) {
		this.displayItemImage = displayItemImage;
	}
	
	/**
	 * Stores the given list reference as is, and the getter returns that same list.
	 */
	public void setMenuItemList(List<MenuItemDto> menuItemList) {
		this.menuItemList = menuItemList;
	}

}
