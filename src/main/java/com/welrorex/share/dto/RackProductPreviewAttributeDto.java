/*
 * Groups a key and a name with three ArrayLists of strings in a mutable, serializable bean; its
 * accessors store and return the lists themselves, so callers share them.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class RackProductPreviewAttributeDto implements Serializable {
	private static final long serialVersionUID = 8922163082123083262L;
	
	
	private String 	attributeKey;
	private String 	attributeName;
	/**
	 * Declared as ArrayList, so several value strings fit, and its setter needs an ArrayList
	 * argument rather than any List.
	 */
	private ArrayList<String> 	attributeValue;
	/**
	 * Starts null rather than empty, so callers must check before iterating.
	 */
	private ArrayList<String> 	errorMessageList;
	private ArrayList<String> 	selectedOptionKeyList;
	
	
	
	public String getAttributeKey() {
		return attributeKey;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public ArrayList<String> getAttributeValue() {
		return attributeValue;
	}
	/**
	 * Returns the stored list; appending messages to it changes this object.
	 */
	public ArrayList<String> getErrorMessageList() {
		return errorMessageList;
	}
	public ArrayList<String> getSelectedOptionKeyList() {
		return selectedOptionKeyList;
	}
	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public void setAttributeValue(ArrayList<String> attributeValue) {
		this.attributeValue = attributeValue;
	}
	public void setErrorMessageList(ArrayList<String> errorMessageList) {
		this.errorMessageList = errorMessageList;
	}
	public void setSelectedOptionKeyList(ArrayList<String> selectedOptionKeyList) {
		this.selectedOptionKeyList = selectedOptionKeyList;
	}


	
	

}
