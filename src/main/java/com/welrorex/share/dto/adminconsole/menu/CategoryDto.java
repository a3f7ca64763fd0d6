/*
 * Carries one menu category with its three language descriptions, a start and end date, a sequence
 * number and its list of takeaway menu items, on top of what CategorySummaryDto holds. Every
 * member is a plain getter or setter with no checks, so whatever a caller sets is passed on
 * unchanged, including nulls and dates in any string form.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.util.List;

public class CategoryDto extends CategorySummaryDto implements Serializable {

	private static final long serialVersionUID = 8721804459841633473L;
	private String enDesc;
	private String endDate;
	private String identifier;
	/**
	 * The setter and getter share this list by reference, so later changes a caller makes to the
	 * list show through here.
	 */
	private List<TakeawayMenuItemDto> itemList;
	private String scDesc;
	private int sequence;
	private String startDate;
	private String tcDesc;
	public String getEnDesc() {
		return this.enDesc;
	}
	public String getEndDate() {
		return this.endDate;
	}
	public String getIdentifier() {
		return this.identifier;
	}
	public List<TakeawayMenuItemDto> getItemList() {
		return this.itemList;
	}
	public String getScDesc() {
		return this.scDesc;
	}
	public int getSequence() {
		return this.sequence;
	}
	public String getStartDate() {
		return this.startDate;
	}
	public String getTcDesc() {
		return this.tcDesc;
	}
	public void setEnDesc(final String enDesc) {
		this.enDesc = enDesc;
	}
	public void setEndDate(final String endDate) {
		this.endDate = endDate;
	}
	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}
	public void setItemList(final List<TakeawayMenuItemDto> itemList) {
		this.itemList = itemList;
	}
	public void setScDesc(final String scDesc) {
		this.scDesc = scDesc;
	}
	public void setSequence(final int sequence) {
		this.sequence = sequence;
	}
	public void setStartDate(final String startDate) {
		this.startDate = startDate;
	}
	public void setTcDesc(final String tcDesc) {
		this.tcDesc = tcDesc;
	}

}
