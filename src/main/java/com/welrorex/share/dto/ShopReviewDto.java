/*
 * Carries one shop review: text content, photo URLs, an optional audio URL and duration, the
 * author's member id, nickname and image, a sentiment enum, reply and visitor counts, a creation
 * Date and a MobileRestaurantSummaryDto. Each value is stored as given and nothing is derived
 * here.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.ShopReviewSentiment;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShopReviewDto implements Serializable {

	private static final long serialVersionUID = -8043421120326171464L;

	/**
	 * Long, so null marks an unset duration; the unit is not fixed by this class.
	 */
	private Long audioFileDuration;
	private String audioUrl;
	private String content;
	/**
	 * Mutable Date returned as stored, so changes made through the getter alter this review.
	 */
	private Date createTimestamp;
	private String id;
	private String imageUrl;
	private String memberId;
	private String nickname;
	/**
	 * Kept by reference; the caller's list and this one are the same object.
	 */
	private List<String> photoUrlList;
	/**
	 * Primitive long reads 0 when unset, while visitorCount is a boxed Long and reads null; code
	 * reading both must handle the two defaults.
	 */
	private long replyCount;
	private MobileRestaurantSummaryDto restaurantSummary;
	/**
	 * Enum field; a serialized stream naming a constant missing from ShopReviewSentiment fails to
	 * deserialize.
	 */
	private ShopReviewSentiment sentiment;
	private Long visitorCount;

	public Long getAudioFileDuration() {
		return audioFileDuration;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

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

	public List<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public MobileRestaurantSummaryDto getRestaurantSummary() {
		return restaurantSummary;
	}

	public ShopReviewSentiment getSentiment() {
		return sentiment;
	}

	public Long getVisitorCount() {
		return visitorCount;
	}

	public void setAudioFileDuration(Long audioFileDuration) {
		this.audioFileDuration = audioFileDuration;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhotoUrlList(List<String> photoUrlList) {
		this.photoUrlList = photoUrlList;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public void setRestaurantSummary(MobileRestaurantSummaryDto restaurantSummary) {
		this.restaurantSummary = restaurantSummary;
	}

	public void setSentiment(ShopReviewSentiment sentiment) {
		this.sentiment = sentiment;
	}

	public void setVisitorCount(Long visitorCount) {
		this.visitorCount = visitorCount;
	}
}
