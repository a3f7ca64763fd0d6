/*
 * Wraps a list of ShopReviewReplyDto with a moreReplyAvailable flag as a serializable bean. The
 * list is stored as passed, and the flag defaults to false.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class ShopReviewReplyListDto implements Serializable {

	private static final long serialVersionUID = -6470836188160268800L;

	/**
	 * Repeats the per-reply flag on ShopReviewReplyDto, but no code here keeps the two values in
	 * step.
	 */
	private boolean moreReplyAvailable;
	private List<ShopReviewReplyDto> replyList;

	public List<ShopReviewReplyDto> getReplyList() {
		return replyList;
	}

	public boolean isMoreReplyAvailable() {
		return moreReplyAvailable;
	}

	public void setMoreReplyAvailable(boolean moreReplyAvailable) {
		this.moreReplyAvailable = moreReplyAvailable;
	}

	public void setReplyList(List<ShopReviewReplyDto> replyList) {
		this.replyList = replyList;
	}
}
