/*
 * Carries a list of photo URL strings and a lastId string as a serializable bean. setPhotoUrlList
 * keeps the caller's list reference, so later changes to that list show through getPhotoUrlList.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class ShopReviewPhotoListDto implements Serializable {

	private static final long serialVersionUID = -5245271767057360222L;

	private String lastId;
	private List<String> photoUrlList;

	public String getLastId() {
		return lastId;
	}

	public List<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public void setPhotoUrlList(List<String> photoUrlList) {
		this.photoUrlList = photoUrlList;
	}
}
