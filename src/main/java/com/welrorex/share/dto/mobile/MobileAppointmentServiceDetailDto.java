/*
 * Collects three independent lists, resources, staff and service tags, as a serializable bean.
 * Each list is stored and returned by reference, so a caller that edits a returned list edits this
 * object.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.AppointmentSelectedResourceDto;
import com.welrorex.share.dto.AppointmentServiceTagDto;
import com.welrorex.share.dto.AppointmentStaffDto;

import java.io.Serializable;
import java.util.List;

public class MobileAppointmentServiceDetailDto implements Serializable {

	private static final long serialVersionUID = 8696307351307160336L;

	/**
	 * Nothing links the three lists to each other, so their sizes and order need not match.
	 */
	private List<AppointmentSelectedResourceDto> resourceList;

	private List<AppointmentStaffDto> staffList;

	private List<AppointmentServiceTagDto> serviceTagList;

	public List<AppointmentServiceTagDto> getServiceTagList() {
		return serviceTagList;
	}

	public void setServiceTagList(List<AppointmentServiceTagDto> serviceTagList) {
		this.serviceTagList = serviceTagList;
	}

	public List<AppointmentStaffDto> getStaffList() {
		return staffList;
	}

	public void setStaffList(List<AppointmentStaffDto> staffList) {
		this.staffList = staffList;
	}

	public List<AppointmentSelectedResourceDto> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<AppointmentSelectedResourceDto> resourceList) {
		this.resourceList = resourceList;
	}
}
