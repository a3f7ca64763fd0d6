/*
 * Carries a total price together with a list of selected items. The total is not computed from the
 * list here, so the two match only if the caller sets both accordingly; both start null.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.MenuSelectedItemDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MobilePreorderPreviewDto implements Serializable {

	private static final long serialVersionUID = -2968779950992704078L;

	private BigDecimal totalPrice;

	private List<MenuSelectedItemDto> selectedItemList;

	public List<MenuSelectedItemDto> getSelectedItemList() {
		return selectedItemList;
	}

	public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
