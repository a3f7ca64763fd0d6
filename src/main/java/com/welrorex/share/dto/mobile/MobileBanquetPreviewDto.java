/*
 * Wraps a list of MobileBanquetTimeSessionDto as a serializable bean, kept by reference and null
 * until it is set.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.List;

public class MobileBanquetPreviewDto implements Serializable {

	private static final long serialVersionUID = -6835522106054053065L;

	private List<MobileBanquetTimeSessionDto> timeSessionList;

	public List<MobileBanquetTimeSessionDto> getTimeSessionList() {
		return timeSessionList;
	}

	public void setTimeSessionList(List<MobileBanquetTimeSessionDto> timeSessionList) {
		this.timeSessionList = timeSessionList;
	}
}
