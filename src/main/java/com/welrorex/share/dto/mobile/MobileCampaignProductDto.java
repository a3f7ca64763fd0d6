/*
 * Pairs a RackProductDetailDto and a list of payment types with a sessionTimeLeft value.
 * Serializing it writes the nested product detail and every list element too.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RackProductDetailDto;

import java.io.Serializable;
import java.util.List;

public class MobileCampaignProductDto implements Serializable {

	private static final long serialVersionUID = -172240171388831454L;

	private List<PaymentTypeDto> paymentTypeList;
	private RackProductDetailDto productDetail;
	/**
	 * Primitive long, so it reads 0 when never set, and that cannot be told apart from an explicit
	 * 0.
	 */
	private long sessionTimeLeft;

	public List<PaymentTypeDto> getPaymentTypeList() {
		return paymentTypeList;
	}

	public RackProductDetailDto getProductDetail() {
		return productDetail;
	}

	public long getSessionTimeLeft() {
		return sessionTimeLeft;
	}

	public void setPaymentTypeList(List<PaymentTypeDto> paymentTypeList) {
		this.paymentTypeList = paymentTypeList;
	}

	public void setProductDetail(RackProductDetailDto productDetail) {
		this.productDetail = productDetail;
	}

	public void setSessionTimeLeft(long sessionTimeLeft) {
		this.sessionTimeLeft = sessionTimeLeft;
	}
}
