/*
 * Describes one section of a landing layout: its order, type, action, styling and content. Content
 * nests in two ways: itemList holds LandingItemDto entries, which may be subclasses such as
 * LandingProductItemDto, and sectionList holds child sections of this same type, so a tree of
 * sections can be built. Getters return the stored list references directly, so changes made
 * through a returned list show up in this object. Nothing here sorts by sequence, so callers that
 * need sections in order must sort them.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.LandingAction;
import com.welrorex.share.constants.LandingSectionType;

import java.io.Serializable;
import java.util.List;

public class LandingSectionDto implements Serializable {

	private static final long serialVersionUID = 5033395766532304800L;
	
	/**
	 * Primitive int, so an unset sequence reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int sequence;
	private String id;
	private LandingSectionType sectionType;
	private LandingAction action;
	
	/**
	 * Free-form string carried next to action; nothing here parses it or checks it against the
	 * action value.
	 */
	private String actionParameters;
	private String title;
	/**
	 * Colours are kept as plain strings with no format check, so any parsing is left to the
	 * reader.
	 */
	private String foregroundColor;
	private String image;
	private String tabTitle;
	private String  tabImage; 
	private String tabForegroundColor;
	private String tabTintColor;
	
	/**
	 * Both this flag and hiddenSection are Boolean, so each can be null as well as true or false,
	 * and callers must decide what null means before unboxing.
	 */
	private Boolean uncachedLandingSection; 
	
	private List<LandingItemDto> itemList; 
	/**
	 * Children are of this same type, so sections can nest to any depth; nothing here checks
	 * whether a section appears inside its own subtree.
	 */
	private List<LandingSectionDto> sectionList;
	private Boolean hiddenSection;
	
	public LandingSectionDto() {
		
	}

	public LandingAction getAction() {
		return action;
	}
	
	public String getActionParameters() {
		return actionParameters;
	}
	
	public String getForegroundColor() {
		return foregroundColor;
	}
	
	public Boolean getHiddenSection() {
		return hiddenSection;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public List<LandingItemDto> getItemList() {
		return itemList;
	}

	public List<LandingSectionDto> getSectionList() {
		return sectionList;
	}

	public LandingSectionType getSectionType() {
		return sectionType;
	}

	public int getSequence() {
		return sequence;
	}

	public String getTabForegroundColor() {
		return tabForegroundColor;
	}
	
	public String getTabImage() {
		return tabImage;
	}
	
	public String getTabTintColor() {
		return tabTintColor;
	}
	
	public String getTabTitle() {
		return tabTitle;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Boolean getUncachedLandingSection() {
		return uncachedLandingSection;
	}

	public void setAction(LandingAction action) {
		this.action = action;
	}
	
	public void setActionParameters(String actionParameters) {
		this.actionParameters = actionParameters;
	}
	
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}
	
	public void setHiddenSection(Boolean hiddenSection) {
		this.hiddenSection = hiddenSection;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes the caller makes to
	 * that list show through this object.
	 */
	public void setItemList(List<LandingItemDto> list) {
		this.itemList = list;
	}
	
	public void setSectionList(List<LandingSectionDto> sectionList) {
		this.sectionList = sectionList;
	}
	
	public void setSectionType(LandingSectionType sectionType) {
		this.sectionType = sectionType;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public void setTabForegroundColor(String tabForegroundColor) {
		this.tabForegroundColor = tabForegroundColor;
	}

	public void setTabImage(String tabImage) {
		this.tabImage = tabImage;
	}

	public void setTabTintColor(String tabTintColor) {
		this.tabTintColor = tabTintColor;
	}
	
	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUncachedLandingSection(Boolean uncachedLandingSection) {
		this.uncachedLandingSection = uncachedLandingSection;
	}
}
