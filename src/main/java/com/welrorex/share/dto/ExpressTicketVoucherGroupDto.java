package com.welrorex.share.dto;

import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable group of a banner list, a group summary and a list of restaurant summaries, each
 * stored and returned by reference.
 */
public class ExpressTicketVoucherGroupDto implements Serializable {

	private static final long serialVersionUID = 5493342376817593052L;

	/**
	 * Null until set; nothing here creates an empty list.
	 */
	private List<RestaurantBannerDto> bannerList;
	private ExpressTicketVoucherGroupSummaryDto groupSummary;
	/**
	 * The getter returns this same list, so edits through it change this object.
	 */
	private List<MobileRestaurantSummaryDto> restaurantList;

	public List<RestaurantBannerDto> getBannerList() {
		return bannerList;
	}

	public ExpressTicketVoucherGroupSummaryDto getGroupSummary() {
		return groupSummary;
	}

	public List<MobileRestaurantSummaryDto> getRestaurantList() {
		return restaurantList;
	}

	public void setBannerList(List<RestaurantBannerDto> bannerList) {
		this.bannerList = bannerList;
	}

	public void setGroupSummary(ExpressTicketVoucherGroupSummaryDto groupSummary) {
		this.groupSummary = groupSummary;
	}

	public void setRestaurantList(List<MobileRestaurantSummaryDto> restaurantList) {
		this.restaurantList = restaurantList;
	}
}
