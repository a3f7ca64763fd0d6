/*
 * Describes one reply as a serializable bean: its text, author fields, timestamp and the ids that
 * link it to other items. replyList holds further ShopReviewReplyDto objects, so one instance can
 * be the root of a reply tree of any depth. Every reference field starts null, and
 * moreReplyAvailable starts false.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShopReviewReplyDto implements Serializable {

	private static final long serialVersionUID = -3101335843623465646L;

	private String content;
	/**
	 * Date is mutable and is kept by reference, so a caller that changes the Date after setting it
	 * also changes this object.
	 */
	private Date createTimestamp;
	private String id;
	private String imageUrl;
	private String memberId;
	/**
	 * Primitive boolean, so it reads false until it is set and can never be null, unlike
	 * replyList.
	 */
	private boolean moreReplyAvailable;
	private String nickname;
	private String replyId;
	/**
	 * Holds the same type as the enclosing class, so Java serialization walks every nested level.
	 * A list that points back to an ancestor is written once and restored by back-reference rather
	 * than looping.
	 */
	private List<ShopReviewReplyDto> replyList;
	private String reviewId;

	public String getContent() {
		return content;
	}

	public Date getCreateTimestamp() {
		return createTimestamp;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReplyId() {
		return replyId;
	}

	public List<ShopReviewReplyDto> getReplyList() {
		return replyList;
	}

	public String getReviewId() {
		return reviewId;
	}

	public boolean isMoreReplyAvailable() {
		return moreReplyAvailable;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTimestamp(Date createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMoreReplyAvailable(boolean moreReplyAvailable) {
		this.moreReplyAvailable = moreReplyAvailable;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setReplyList(List<ShopReviewReplyDto> replyList) {
		this.replyList = replyList;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}
}
