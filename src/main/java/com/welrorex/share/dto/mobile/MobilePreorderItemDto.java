/*
 * Pairs an item code with a quantity. Quantity is a primitive int that defaults to 0, and neither
 * value is range-checked.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobilePreorderItemDto implements Serializable {

	private static final long serialVersionUID = -2145652980318278701L;

	private String itemCode;
	private int quantity;

	public String getItemCode() {
		return itemCode;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
