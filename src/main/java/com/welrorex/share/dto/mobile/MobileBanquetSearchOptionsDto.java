/*
 * Bundles a district list, a search end date, a server timestamp and a list of time sessions as a
 * serializable bean. Both lists and both Dates are stored by reference.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.RestaurantDistrictDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MobileBanquetSearchOptionsDto implements Serializable {

	private static final long serialVersionUID = -8880226092491408479L;

	private List<RestaurantDistrictDto> districtList;
	/**
	 * No code here checks that searchEndDate falls after serverTimestamp, so callers must not
	 * assume that order.
	 */
	private Date searchEndDate;
	private Date serverTimestamp;
	/**
	 * Uses the same element type as MobileBanquetPreviewDto, so one list built for either class
	 * can be set on both.
	 */
	private List<MobileBanquetTimeSessionDto> timeSessionList;

	public List<RestaurantDistrictDto> getDistrictList() {
		return districtList;
	}

	public Date getSearchEndDate() {
		return searchEndDate;
	}

	public Date getServerTimestamp() {
		return serverTimestamp;
	}

	public List<MobileBanquetTimeSessionDto> getTimeSessionList() {
		return timeSessionList;
	}

	public void setDistrictList(List<RestaurantDistrictDto> districtList) {
		this.districtList = districtList;
	}

	public void setSearchEndDate(Date searchEndDate) {
		this.searchEndDate = searchEndDate;
	}

	public void setServerTimestamp(Date serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public void setTimeSessionList(List<MobileBanquetTimeSessionDto> timeSessionList) {
		this.timeSessionList = timeSessionList;
	}
}
