/*
 * Adds three language tag names to an item summary for a recommended item; MenuDetailDto keeps a
 * list of these. Members are plain accessors.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class RecommendItemDto extends ItemSummaryDto implements Serializable {

	private static final long serialVersionUID = 452813671852654368L;

	/**
	 * The tag names are unchecked strings and may be null.
	 */
	private String tagEnName;
	private String tagScName;
	private String tagTcName;

	public String getTagEnName() {
		return this.tagEnName;
	}

	public String getTagScName() {
		return this.tagScName;
	}

	public String getTagTcName() {
		return this.tagTcName;
	}

	public void setTagEnName(final String tagEnName) {
		this.tagEnName = tagEnName;
	}

	public void setTagScName(final String tagScName) {
		this.tagScName = tagScName;
	}

	public void setTagTcName(final String tagTcName) {
		this.tagTcName = tagTcName;
	}
}
