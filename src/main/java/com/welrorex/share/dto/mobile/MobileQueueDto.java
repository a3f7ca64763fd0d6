package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds queue state for one table type. Every setter stores its value unchecked.
 */
public class MobileQueueDto implements Serializable {

	private static final long serialVersionUID = 8695649833842429028L;

	private String tableType;

	private String tableTypeName;

	/**
	 * Both timestamps keep the caller's mutable Date. Changing that Date afterwards changes this
	 * DTO.
	 */
	private Date tagUpdateTimestamp;

	private Date ticketUpdateTimestamp;

	/**
	 * The sequence and size fields are boxed Integer and may be null. Unboxing an unset value into
	 * an int throws NullPointerException.
	 */
	private Integer tagSequence;

	private Integer previousTagSequence;

	private Integer ticketNextSequence;

	/**
	 * Neither setter compares maxSize with minSize, so minSize ≤ maxSize (for example 2 and 4)
	 * holds only if callers keep it.
	 */
	private Integer maxSize;

	private Integer minSize;

	/**
	 * These primitive flags read false until set, so an unset flag looks the same as an explicit
	 * false.
	 */
	private boolean sizeSelectable;

	private boolean express;

	/**
	 * @return the maxSize
	 */
	public Integer getMaxSize() {
		return maxSize;
	}

	/**
	 * @return the minSize
	 */
	public Integer getMinSize() {
		return minSize;
	}

	/**
	 * @return the previousTagSequence
	 */
	public Integer getPreviousTagSequence() {
		return previousTagSequence;
	}

	/**
	 * @return the tableType
	 */
	public String getTableType() {
		return tableType;
	}

	/**
	 * @return the tableTypeName
	 */
	public String getTableTypeName() {
		return tableTypeName;
	}

	/**
	 * @return the tagSequence
	 */
	public Integer getTagSequence() {
		return tagSequence;
	}

	/**
	 * @return the tagUpdateTimestamp
	 */
	public Date getTagUpdateTimestamp() {
		return tagUpdateTimestamp;
	}

	/**
	 * @return the ticketNextSequence
	 */
	public Integer getTicketNextSequence() {
		return ticketNextSequence;
	}

	/**
	 * @return the ticketUpdateTimestamp
	 */
	public Date getTicketUpdateTimestamp() {
		return ticketUpdateTimestamp;
	}

	/**
	 * @return the express
	 */
	public boolean isExpress() {
		return express;
	}

	/**
	 * @return the sizeSelectable
	 */
	public boolean isSizeSelectable() {
		return sizeSelectable;
	}

	/**
	 * @param express
	 *            the express to set
	 */
	public void setExpress(boolean express) {
		this.express = express;
	}

	/**
	 * @param maxSize
	 *            the maxSize to set
	 */
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @param minSize
	 *            the minSize to set
	 */
	public void setMinSize(Integer minSize) {
		this.minSize = minSize;
	}

	/**
	 * @param previousTagSequence
	 *            the previousTagSequence to set
	 */
	public void setPreviousTagSequence(Integer previousTagSequence) {
		this.previousTagSequence = previousTagSequence;
	}

	/**
	 * @param sizeSelectable
	 *            the sizeSelectable to set
	 */
	public void setSizeSelectable(boolean sizeSelectable) {
		this.sizeSelectable = sizeSelectable;
	}

	/**
	 * @param tableType
	 *            the tableType to set
	 */
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	/**
	 * @param tableTypeName
	 *            the tableTypeName to set
	 */
	public void setTableTypeName(String tableTypeName) {
		this.tableTypeName = tableTypeName;
	}

	/**
	 * @param tagSequence
	 *            the tagSequence to set
	 */
	public void setTagSequence(Integer tagSequence) {
		this.tagSequence = tagSequence;
	}

	/**
	 * @param tagUpdateTimestamp
	 *            the tagUpdateTimestamp to set
	 */
	public void setTagUpdateTimestamp(Date tagUpdateTimestamp) {
		this.tagUpdateTimestamp = tagUpdateTimestamp;
	}

	/**
	 * @param ticketNextSequence
	 *            the ticketNextSequence to set
	 */
	public void setTicketNextSequence(Integer ticketNextSequence) {
		this.ticketNextSequence = ticketNextSequence;
	}

	/**
	 * @param ticketUpdateTimestamp
	 *            the ticketUpdateTimestamp to set
	 */
	public void setTicketUpdateTimestamp(Date ticketUpdateTimestamp) {
		this.ticketUpdateTimestamp = ticketUpdateTimestamp;
	}

}
