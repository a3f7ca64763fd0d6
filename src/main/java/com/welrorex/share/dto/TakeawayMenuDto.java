/*
 * Bundles a menuCode, a restUrlId, a timeSessionDesc, a list of type strings and a delivery flag
 * as a serializable bean. Each setter stores its argument unchanged, with no validation.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class TakeawayMenuDto implements Serializable {

	private static final long serialVersionUID = -3592889513468175371L;

	/**
	 * Primitive, so it is false until setDeliveryAvailable(true) is called.
	 */
	private boolean deliveryAvailable;
	private String menuCode;
	private String restUrlId;
	/**
	 * The list reference is shared with the caller, and a null list stays null.
	 */
	private List<String> takeawayTypeList;
	private String timeSessionDesc;

	public String getMenuCode() {
		return menuCode;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public List<String> getTakeawayTypeList() {
		return takeawayTypeList;
	}

	public String getTimeSessionDesc() {
		return timeSessionDesc;
	}

	public boolean isDeliveryAvailable() {
		return deliveryAvailable;
	}

	public void setDeliveryAvailable(boolean deliveryAvailable) {
		this.deliveryAvailable = deliveryAvailable;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setTakeawayTypeList(List<String> takeawayTypeList) {
		this.takeawayTypeList = takeawayTypeList;
	}

	public void setTimeSessionDesc(String timeSessionDesc) {
		this.timeSessionDesc = timeSessionDesc;
	}
}
