/*
 * Carries one menu item's editable data on top of ItemSummaryDto: descriptions, quotas, four
 * prices, sequence, set code, status and a sub-item flag. Its only logic is equals, which ties
 * identity to the inherited names and reference code rather than to id or prices.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemDto extends ItemSummaryDto implements Serializable {

	private static final long serialVersionUID = -7002505526918558357L;
	private int defaultQuota;
	private String enDesc;
	private String id;
	private int itemQuota;
	/**
	 * The four prices are BigDecimal and may be null; nothing here relates them to each other.
	 */
	private BigDecimal menuPrice;
	private BigDecimal originalPrice;
	private BigDecimal preorderPrice;
	private String scDesc;
	private BigDecimal sellingPrice;
	private int sequence;
	private String setCode;
	private String status;
	private boolean subItem;

	private String tcDesc;

	/**
	 * Two items are equal when the tc, en and sc names and the refCode all match ignoring case,
	 * while id, prices, quotas and status are ignored. For example, if every name reads "Fried
	 * Rice" on one item and "FRIED RICE" on the other, and the refCodes are "a1" and "A1", the two
	 * compare equal even with different ids. Because the check uses instanceof, an ItemDetailDto
	 * can equal a plain ItemDto.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		} else if (!(o instanceof ItemDto)) {
			return false;
		} else {
			final ItemSummaryDto dto = (ItemDto) o;
			// equalsIgnoreCase is called on this object's values, so a null name or refCode on
			// this side throws NullPointerException, while a null on the other side just gives
			// false.
			final boolean equalNames = this.getTcName().equalsIgnoreCase(dto.getTcName()) && this.getEnName().equalsIgnoreCase(dto.getEnName()) && this.getScName().equalsIgnoreCase(dto.getScName());
			final boolean equalRefCode = this.getRefCode().equalsIgnoreCase(dto.getRefCode());
			return equalNames && equalRefCode;
		}
	}

	public int getDefaultQuota() {
		return this.defaultQuota;
	}

	public String getEnDesc() {
		return this.enDesc;
	}

	public String getId() {
		return this.id;
	}

	public int getItemQuota() {
		return this.itemQuota;
	}

	public BigDecimal getMenuPrice() {
		return this.menuPrice;
	}

	public BigDecimal getOriginalPrice() {
		return this.originalPrice;
	}

	public BigDecimal getPreorderPrice() {
		return this.preorderPrice;
	}

	public String getScDesc() {
		return this.scDesc;
	}

	public BigDecimal getSellingPrice() {
		return this.sellingPrice;
	}

	public int getSequence() {
		return this.sequence;
	}

	public String getSetCode() {
		return this.setCode;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTcDesc() {
		return this.tcDesc;
	}

	public boolean isSubItem() {
		return this.subItem;
	}

	public void setDefaultQuota(final int defaultQuota) {
		this.defaultQuota = defaultQuota;
	}

	public void setEnDesc(final String enDesc) {
		this.enDesc = enDesc;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setItemQuota(final int itemQuota) {
		this.itemQuota = itemQuota;
	}

	public void setMenuPrice(final BigDecimal menuPrice) {
		this.menuPrice = menuPrice;
	}

	public void setOriginalPrice(final BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPreorderPrice(final BigDecimal preorderPrice) {
		this.preorderPrice = preorderPrice;
	}

	public void setScDesc(final String scDesc) {
		this.scDesc = scDesc;
	}

	public void setSellingPrice(final BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public void setSequence(final int sequence) {
		this.sequence = sequence;
	}

	public void setSetCode(final String setCode) {
		this.setCode = setCode;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setSubItem(final boolean subItem) {
		this.subItem = subItem;
	}

	public void setTcDesc(final String tcDesc) {
		this.tcDesc = tcDesc;
	}

}
