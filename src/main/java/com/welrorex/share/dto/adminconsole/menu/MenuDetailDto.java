/*
 * Extends MenuDto with a menu's full detail: its ConfigDto settings, the chosen recommended items,
 * the items offered as recommendation options and its time sessions. Members are plain accessors
 * that hold references and set no defaults, so each stays null until set.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;
import java.util.List;

public class MenuDetailDto extends MenuDto implements Serializable {

	private static final long serialVersionUID = -161725183315599632L;

	private ConfigDto config;
	private List<RecommendItemDto> recommendItemList;
	/**
	 * The options are typed as ItemSummaryDto, while the chosen items are RecommendItemDto, which
	 * adds tag names on top of the summary.
	 */
	private List<ItemSummaryDto> recommendItemOptionList;
	private List<TimeSessionDto> timeSessionList;

	public ConfigDto getConfig() {
		return this.config;
	}

	public List<RecommendItemDto> getRecommendItemList() {
		return this.recommendItemList;
	}

	public List<ItemSummaryDto> getRecommendItemOptionList() {
		return this.recommendItemOptionList;
	}

	public List<TimeSessionDto> getTimeSessionList() {
		return this.timeSessionList;
	}

	public void setConfig(final ConfigDto config) {
		this.config = config;
	}

	public void setRecommendItemList(final List<RecommendItemDto> recommendItemList) {
		this.recommendItemList = recommendItemList;
	}

	public void setRecommendItemOptionList(final List<ItemSummaryDto> recommendItemOptionList) {
		this.recommendItemOptionList = recommendItemOptionList;
	}

	public void setTimeSessionList(final List<TimeSessionDto> timeSessionList) {
		this.timeSessionList = timeSessionList;
	}
}
