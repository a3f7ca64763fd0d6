/*
 * Carries a takeaway preview: the restUrlId and menu code, a takeaway type string, the selected
 * items, the payment types and a total price. The total is set directly rather than summed from
 * selectedItemList, so the two match only if the caller sets both. Lists are held by reference,
 * and all fields start null.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.PaymentTypeDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MobileTakeawayPreviewDto implements Serializable {

	private static final long serialVersionUID = 6328366568959902134L;

	private BigDecimal totalPrice;

	private String menuCode;
	private List<PaymentTypeDto> paymentTypeList;
	private String restUrlId;
	private List<MenuSelectedItemDto> selectedItemList;
	/**
	 * Plain String, so any value is accepted; no check against known takeaway types happens here.
	 */
	private String takeawayType;

	public String getMenuCode() {
		return menuCode;
	}

	public List<PaymentTypeDto> getPaymentTypeList() {
		return paymentTypeList;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public List<MenuSelectedItemDto> getSelectedItemList() {
		return selectedItemList;
	}

	public String getTakeawayType() {
		return takeawayType;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public void setPaymentTypeList(List<PaymentTypeDto> paymentTypeList) {
		this.paymentTypeList = paymentTypeList;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}

	public void setTakeawayType(String takeawayType) {
		this.takeawayType = takeawayType;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
