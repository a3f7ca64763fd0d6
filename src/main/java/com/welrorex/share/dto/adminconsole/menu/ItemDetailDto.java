/*
 * Extends ItemDto with the lists that make up an item's full detail: images, modifiers, set info
 * details and sub-item additional prices. All members are plain accessors that store and return
 * the lists by reference, with no copying or null checks, so a list left unset reaches callers as
 * null.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.util.List;

public class ItemDetailDto extends ItemDto implements Serializable {

	private static final long serialVersionUID = 3574627706070604559L;
	/**
	 * Equality comes from ItemDto.equals, so none of these lists affect whether two details
	 * compare equal.
	 */
	private List<ItemImageDto> images;
	private List<ModifierDto> modifierList;
	private List<TakeawayMenuItemSetInfoDetailDto> setInfoDetailList;
	private List<SubItemAdditionalPriceDto> subItemAdditionalPriceList;

	public List<ItemImageDto> getImages() {
		return this.images;
	}

	public List<ModifierDto> getModifierList() {
		return this.modifierList;
	}

	public List<TakeawayMenuItemSetInfoDetailDto> getSetInfoDetailList() {
		return this.setInfoDetailList;
	}

	public List<SubItemAdditionalPriceDto> getSubItemAdditionalPriceList() {
		return this.subItemAdditionalPriceList;
	}

	public void setImages(final List<ItemImageDto> images) {
		this.images = images;
	}

	public void setModifierList(final List<ModifierDto> modifierList) {
		this.modifierList = modifierList;
	}

	public void setSetInfoDetailList(final List<TakeawayMenuItemSetInfoDetailDto> setInfoDetailList) {
		this.setInfoDetailList = setInfoDetailList;
	}

	public void setSubItemAdditionalPriceList(final List<SubItemAdditionalPriceDto> subItemAdditionalPriceList) {
		this.subItemAdditionalPriceList = subItemAdditionalPriceList;
	}

}
