/*
 * Adds an item's code, status, three language names and selling price to the category columns it
 * inherits, so one object describes an item row together with its category.
 * MultiEditSubItemResultDto extends it in turn. All members are plain accessors.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.math.BigDecimal;

public class MultiEditItemResultDto extends MultiEditCategoryResultDto implements Serializable {

	private static final long serialVersionUID = 5899714098536131686L;

	private String itemCode;
	private String itemEnName;
	private String itemScName;
	private String itemStatus;
	private String itemTcName;
	/**
	 * Held as BigDecimal so the price keeps its exact decimal scale; it is null when unset.
	 */
	private BigDecimal sellingPrice;

	public String getItemCode() {
		return this.itemCode;
	}

	public String getItemEnName() {
		return this.itemEnName;
	}

	public String getItemScName() {
		return this.itemScName;
	}

	public String getItemStatus() {
		return this.itemStatus;
	}

	public String getItemTcName() {
		return this.itemTcName;
	}

	public BigDecimal getSellingPrice() {
		return this.sellingPrice;
	}

	public void setItemCode(final String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemEnName(final String itemEnName) {
		this.itemEnName = itemEnName;
	}

	public void setItemScName(final String itemScName) {
		this.itemScName = itemScName;
	}

	public void setItemStatus(final String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void setItemTcName(final String itemTcName) {
		this.itemTcName = itemTcName;
	}

	public void setSellingPrice(final BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

}
