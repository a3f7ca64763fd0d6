/*
 * Wraps a single list of PaymentTypeDto as a serializable bean. The list is kept by reference and
 * is null until it is set.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.PaymentTypeDto;

import java.io.Serializable;
import java.util.List;

public class MobileAppointmentChargePreviewDto implements Serializable {

	private static final long serialVersionUID = 4529986851350647440L;

	private List<PaymentTypeDto> paymentTypeList;

	public List<PaymentTypeDto> getPaymentTypeList() {
		return paymentTypeList;
	}

	public void setPaymentTypeList(List<PaymentTypeDto> paymentTypeList) {
		this.paymentTypeList = paymentTypeList;
	}
}
