/*
 * Describes one product attribute: key, name, description, id, an input type string, a display
 * flag, minimum and maximum ints and a list of RackProductAttributeKeyValueDto options. Values are
 * stored as given, with no check of the input type against the options or limits.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class RackProductAttributeDto implements Serializable {

	private static final long serialVersionUID = 5350932350046931445L;

	private String attributeDescription;
	private String attributeKey;
	private String attributeName;
	private String id;
	private String inputType;
	/**
	 * The accessors are getIsDisplay and setIsDisplay, so bean tools that map by accessor names
	 * see a property called isDisplay, not display.
	 */
	private boolean isDisplay;
	/**
	 * Unset limits read 0; minimum is not checked against maximum.
	 */
	private int maximum;
	private int minimum;
	/**
	 * Typed as ArrayList, so the setter accepts only that class, not any List.
	 */
	private ArrayList<RackProductAttributeKeyValueDto> selectOptionValue;

	public String getAttributeDescription() {
		return attributeDescription;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getId() {
		return id;
	}

	public String getInputType() {
		return inputType;
	}

	public boolean getIsDisplay() {
		return isDisplay;
	}

	public int getMaximum() {
		return maximum;
	}

	public int getMinimum() {
		return minimum;
	}

	public ArrayList<RackProductAttributeKeyValueDto> getSelectOptionValue() {
		return selectOptionValue;
	}

	public void setAttributeDescription(String attributeDescription) {
		this.attributeDescription = attributeDescription;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setIsDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public void setSelectOptionValue(ArrayList<RackProductAttributeKeyValueDto> selectOptionValue) {
		this.selectOptionValue = selectOptionValue;
	}
}
