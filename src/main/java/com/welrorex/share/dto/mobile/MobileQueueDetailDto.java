/*
 * Holds queue detail values: a table type, the current and previous tag sequence, the time the tag
 * was updated and a remaining ticket count. The accessors only store and return values, and no
 * ordering between the two sequences is enforced.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

public class MobileQueueDetailDto implements Serializable {

	private static final long serialVersionUID = 4193993981190164920L;

	/**
	 * Integer rather than int, so the value can be null when unset. Unboxing a null into an int
	 * throws NullPointerException.
	 */
	private Integer previousTagSequence;
	private String tableType;
	private Integer tagSequence;
	private Date tagUpdateTimestamp;
	private Integer ticketRemain;

	public Integer getPreviousTagSequence() {
		return previousTagSequence;
	}

	public String getTableType() {
		return tableType;
	}

	public Integer getTagSequence() {
		return tagSequence;
	}

	public Date getTagUpdateTimestamp() {
		return tagUpdateTimestamp;
	}

	public Integer getTicketRemain() {
		return ticketRemain;
	}

	public void setPreviousTagSequence(Integer previousTagSequence) {
		this.previousTagSequence = previousTagSequence;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public void setTagSequence(Integer tagSequence) {
		this.tagSequence = tagSequence;
	}

	public void setTagUpdateTimestamp(Date tagUpdateTimestamp) {
		this.tagUpdateTimestamp = tagUpdateTimestamp;
	}

	public void setTicketRemain(Integer ticketRemain) {
		this.ticketRemain = ticketRemain;
	}
}
