/*
 * Describes one category row in a multi-edit result, adding the category code, status and three
 * language names to MultiEditResultDto. MultiEditItemResultDto and MultiEditSubItemResultDto
 * extend it in turn, so item and sub-item rows carry these category columns too. Members are plain
 * accessors with no checks.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class MultiEditCategoryResultDto extends MultiEditResultDto implements Serializable {

	private static final long serialVersionUID = 5080092917299313840L;

	private String categoryCode;
	private String categoryEnName;
	private String categoryScName;
	/**
	 * The status is a free string; no allowed values are checked here.
	 */
	private String categoryStatus;
	private String categoryTcName;

	public String getCategoryCode() {
		return this.categoryCode;
	}

	public String getCategoryEnName() {
		return this.categoryEnName;
	}

	public String getCategoryScName() {
		return this.categoryScName;
	}

	public String getCategoryStatus() {
		return this.categoryStatus;
	}

	public String getCategoryTcName() {
		return this.categoryTcName;
	}

	public void setCategoryCode(final String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryEnName(final String categoryEnName) {
		this.categoryEnName = categoryEnName;
	}

	public void setCategoryScName(final String categoryScName) {
		this.categoryScName = categoryScName;
	}

	public void setCategoryStatus(final String categoryStatus) {
		this.categoryStatus = categoryStatus;
	}

	public void setCategoryTcName(final String categoryTcName) {
		this.categoryTcName = categoryTcName;
	}
}
