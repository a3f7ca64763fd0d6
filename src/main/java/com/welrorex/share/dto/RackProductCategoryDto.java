/*
 * Forms a category tree: each node has a code, a name, a list of RackProductSummaryDto and a list
 * of child nodes of the same type, so categories nest to any depth.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RackProductCategoryDto implements Serializable {

	private static final long serialVersionUID = 8044647103731192179L;

	private String categoryCode;
	private String categoryName;
	private List<RackProductSummaryDto> rackProductList;
	/**
	 * Nothing prevents a node listing itself or an ancestor; Java serialization copes through
	 * back-references, but a plain recursive walk over such a list would not end.
	 */
	private List<RackProductCategoryDto> subCategoryList;

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<RackProductSummaryDto> getRackProductList() {
		return rackProductList;
	}

	public List<RackProductCategoryDto> getSubCategoryList() {
		return subCategoryList;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setRackProductList(List<RackProductSummaryDto> rackProductList) {
		this.rackProductList = rackProductList;
	}

	public void setSubCategoryList(List<RackProductCategoryDto> subCategoryList) {
		this.subCategoryList = subCategoryList;
	}
}
