package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder for one name string with a getter and setter.
 */
public class AppointmentSelectedResourceDto implements Serializable {

	private static final long serialVersionUID = 7637040739472418843L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
