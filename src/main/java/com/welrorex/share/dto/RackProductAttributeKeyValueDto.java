/*
 * One option of a RackProductAttributeDto, pairing an attributeKey string with an attributeValue
 * string; both are null until set and nothing here checks key uniqueness.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class RackProductAttributeKeyValueDto implements Serializable {

	private static final long serialVersionUID = -8049257970180530632L;

	private String attributeKey;
	private String attributeValue;

	public String getAttributeKey() {
		return attributeKey;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
