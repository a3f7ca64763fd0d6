/*
 * Holds one takeaway line as an item name, an int quantity that defaults to 0 and a BigDecimal
 * price that defaults to null. No line total is computed here.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.math.BigDecimal;

public class MobileTakeawayItemDto implements Serializable {

	private static final long serialVersionUID = 8596738958955333046L;

	private String itemName;

	private int quantity;

	private BigDecimal price;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}
