package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder of four strings: a code and name plus a service tag code and name, each
 * stored and returned as given.
 */
public class AppointmentSelectedStaffDto implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = -3511618093423324762L;

	private String code;
	private String name;
	private String serviceTagCode;
	private String serviceTagName;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getServiceTagCode() {
		return serviceTagCode;
	}

	public String getServiceTagName() {
		return serviceTagName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServiceTagCode(String serviceTagCode) {
		this.serviceTagCode = serviceTagCode;
	}

	public void setServiceTagName(String serviceTagName) {
		this.serviceTagName = serviceTagName;
	}
}
