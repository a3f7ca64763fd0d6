/*
 * Pairs an attribute name with a list of value strings, so one attribute can carry several values;
 * unlike RackProductAttributeKeyValueDto, the value here is a List and is kept by reference.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class RackProductOrderItemAttributeDto implements Serializable {

	private static final long serialVersionUID = 8479803545989722325L;

	private String attributeName;
	private List<String> attributeValue;

	public String getAttributeName() {
		return attributeName;
	}

	public List<String> getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setAttributeValue(List<String> attributeValue) {
		this.attributeValue = attributeValue;
	}
}
