/*
 * Groups a list of preview items, a list of payment types, a redeem group and two amounts, charge
 * price and total price. None of these values is derived from another here. The amounts are set by
 * the caller and are not recomputed from the item list. Both lists are kept by reference and start
 * null, as does the redeem group.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RedeemGroupDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MobileRackProductPreviewDto implements Serializable {

	private static final long serialVersionUID = -8168522003254331110L;

	/**
	 * BigDecimal keeps exact decimal amounts. Compare amounts with compareTo, because equals also
	 * compares scale, so 1.0 and 1.00 are not equal.
	 */
	private BigDecimal chargePrice;
	private List<PaymentTypeDto> paymentTypeList;
	private List<MobileRackProductPreviewItemDto> previewProductList;
	private RedeemGroupDto redeemGroup;
	private BigDecimal totalPrice;

	public BigDecimal getChargePrice() {
		return chargePrice;
	}

	public List<PaymentTypeDto> getPaymentTypeList() {
		return paymentTypeList;
	}

	public List<MobileRackProductPreviewItemDto> getPreviewProductList() {
		return previewProductList;
	}

	public RedeemGroupDto getRedeemGroup() {
		return redeemGroup;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	public void setPaymentTypeList(List<PaymentTypeDto> paymentTypeList) {
		this.paymentTypeList = paymentTypeList;
	}

	public void setPreviewProductList(List<MobileRackProductPreviewItemDto> previewProductList) {
		this.previewProductList = previewProductList;
	}

	public void setRedeemGroup(RedeemGroupDto redeemGroup) {
		this.redeemGroup = redeemGroup;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
