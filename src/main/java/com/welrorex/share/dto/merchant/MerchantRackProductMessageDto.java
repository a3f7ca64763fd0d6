/*
 * Wraps a single product order id in a serializable bean, with only the default constructor and no
 * validation.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantRackProductMessageDto implements Serializable {

	private static final long serialVersionUID = 4167521100202582685L;

	private String productOrderId;

	public String getProductOrderId() {
		return productOrderId;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}
}
