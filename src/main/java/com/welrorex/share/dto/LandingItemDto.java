/*
 * Describes one landing-page item as a serializable bean: its kind, title and subtitle, images,
 * colours, the service types it applies to, and an action with a free-form parameter string.
 * Fields are set and read one to one with no validation or defaults, and the class defines neither
 * equals nor toString, so two items compare by identity and print in the default Object form.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.LandingAction;
import com.welrorex.share.constants.LandingItemType;
import com.welrorex.share.constants.ServiceType;

import java.io.Serializable;
import java.util.List;

public class LandingItemDto implements Serializable {

	/**
	 * Stream identifier for Java serialization; changing it stops data written before the change
	 * from deserializing.
	 */
	private static final long serialVersionUID = 52207878953067117L;
	private LandingAction action;
	/**
	 * A plain String read together with action; this class neither parses nor checks it.
	 */
	private String actionParameters;
	/**
	 * Colour stored as an unvalidated string; its format is left to whatever code reads it, the
	 * same for foregroundColor.
	 */
	private String backgroundColor;
	private String foregroundColor;
	private String image;
	private LandingItemType itemType;
	private String promotionTagImage;
	/**
	 * Stored and returned by reference, so edits made through the getter change this item.
	 */
	private List<ServiceType> serviceTypeList;
	private String subtitle;
	private String title;
	public LandingAction getAction() {
		return action;
	}
	public String getActionParameters() {
		return actionParameters;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public String getForegroundColor() {
		return foregroundColor;
	}
	public String getImage() {
		return image;
	}
	public LandingItemType getItemType() {
		return itemType;
	}
	public String getPromotionTagImage() {
		return promotionTagImage;
	}
	public List<ServiceType> getServiceTypeList() {
		return serviceTypeList;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}
	public void setAction(LandingAction action) {
		this.action = action;
	}
	public void setActionParameters(String actionParameters) {
		this.actionParameters = actionParameters;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setItemType(LandingItemType itemType) {
		this.itemType = itemType;
	}
	public void setPromotionTagImage(String promotionTagImage) {
		this.promotionTagImage = promotionTagImage;
	}
	public void setServiceTypeList(List<ServiceType> serviceTypeList) {
		this.serviceTypeList = serviceTypeList;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
