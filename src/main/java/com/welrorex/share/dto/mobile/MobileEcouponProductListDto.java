/*
 * Pairs a list of MobileEcouponDto with a list of RackProductOrderProductDto as a serializable
 * bean. Each list is kept by reference and starts null.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.RackProductOrderProductDto;

import java.io.Serializable;
import java.util.List;

public class MobileEcouponProductListDto implements Serializable {

	private static final long serialVersionUID = -8927901265415921235L;

	private List<MobileEcouponDto> ecouponList;
	/**
	 * Unrelated to ecouponList by any code here, so the two lists need not be the same length or
	 * in matching order.
	 */
	private List<RackProductOrderProductDto> rackProductList;

	public List<MobileEcouponDto> getEcouponList() {
		return ecouponList;
	}

	public List<RackProductOrderProductDto> getRackProductList() {
		return rackProductList;
	}

	public void setEcouponList(List<MobileEcouponDto> ecouponList) {
		this.ecouponList = ecouponList;
	}

	public void setRackProductList(List<RackProductOrderProductDto> rackProductList) {
		this.rackProductList = rackProductList;
	}
}
