/*
 * Adds a sub-item row to the inherited item and category columns: the item group code plus the
 * sub-item's code, status, three language names and price. One object therefore carries the whole
 * chain of category, item, group and sub-item for a single multi-edit result line. Members are
 * plain accessors with no checks.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.math.BigDecimal;

public class MultiEditSubItemResultDto extends MultiEditItemResultDto implements Serializable {

	private static final long serialVersionUID = -1248836969499542099L;

	private String itemGroupCode;
	private String subItemCode;
	private String subItemEnName;
	/**
	 * This is the sub-item's own price, separate from the inherited item sellingPrice; both are
	 * BigDecimal and either may be null.
	 */
	private BigDecimal subItemPrice;
	private String subItemScName;
	private String subItemStatus;
	private String subItemTcName;

	public String getItemGroupCode() {
		return this.itemGroupCode;
	}

	public String getSubItemCode() {
		return this.subItemCode;
	}

	public String getSubItemEnName() {
		return this.subItemEnName;
	}

	public BigDecimal getSubItemPrice() {
		return this.subItemPrice;
	}

	public String getSubItemScName() {
		return this.subItemScName;
	}

	public String getSubItemStatus() {
		return this.subItemStatus;
	}

	public String getSubItemTcName() {
		return this.subItemTcName;
	}

	public void setItemGroupCode(final String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public void setSubItemCode(final String subItemCode) {
		this.subItemCode = subItemCode;
	}

	public void setSubItemEnName(final String subItemEnName) {
		this.subItemEnName = subItemEnName;
	}

	public void setSubItemPrice(final BigDecimal subItemPrice) {
		this.subItemPrice = subItemPrice;
	}

	public void setSubItemScName(final String subItemScName) {
		this.subItemScName = subItemScName;
	}

	public void setSubItemStatus(final String subItemStatus) {
		this.subItemStatus = subItemStatus;
	}

	public void setSubItemTcName(final String subItemTcName) {
		this.subItemTcName = subItemTcName;
	}

}
