package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable landing data: banner list, search suggestion strings and section list.
 */
public class LandingDto implements Serializable {

	private static final long serialVersionUID = -1694222119255496839L;

	private List<RestaurantBannerDto> bannerList;
	private List<String> searchSuggestionList;
	/**
	 * Null until set; getters return the stored lists themselves, so edits through them change
	 * this object.
	 */
	private List<LandingSectionDto> sectionList;

	public List<RestaurantBannerDto> getBannerList() {
		return bannerList;
	}

	public List<String> getSearchSuggestionList() {
		return searchSuggestionList;
	}

	public List<LandingSectionDto> getSectionList() {
		return sectionList;
	}

	public void setBannerList(List<RestaurantBannerDto> bannerList) {
		this.bannerList = bannerList;
	}

	public void setSearchSuggestionList(List<String> searchSuggestionList) {
		this.searchSuggestionList = searchSuggestionList;
	}

	public void setSectionList(List<LandingSectionDto> sectionList) {
		this.sectionList = sectionList;
	}
}
