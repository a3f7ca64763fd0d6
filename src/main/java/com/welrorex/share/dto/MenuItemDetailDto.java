/*
 * Extends MenuItemDto with a list of MenuSetInfoDto entries, so a detail value carries every
 * MenuItemDto field plus that list when serialized.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class MenuItemDetailDto extends MenuItemDto implements Serializable {

	private static final long serialVersionUID = 6396504968944218873L;

	private List<MenuSetInfoDto> menuSetInfoList;

	public List<MenuSetInfoDto> getMenuSetInfoList() {
		return menuSetInfoList;
	}

	public void setMenuSetInfoList(List<MenuSetInfoDto> menuSetInfoList) {
		this.menuSetInfoList = menuSetInfoList;
	}
}
