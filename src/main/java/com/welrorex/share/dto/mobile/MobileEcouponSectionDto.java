/*
 * Groups a list of MobileEcouponDto under a name string. Both are stored as given and start null.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.List;

public class MobileEcouponSectionDto implements Serializable {

	private static final long serialVersionUID = -8486168772816441074L;

	private List<MobileEcouponDto> ecouponList;
	private String name;

	public List<MobileEcouponDto> getEcouponList() {
		return ecouponList;
	}

	public String getName() {
		return name;
	}

	public void setEcouponList(List<MobileEcouponDto> ecouponList) {
		this.ecouponList = ecouponList;
	}

	public void setName(String name) {
		this.name = name;
	}
}
