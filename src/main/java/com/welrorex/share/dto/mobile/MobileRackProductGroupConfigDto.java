/*
 * Holds three independent boolean flags named for contact person, email and mobile number; each is
 * false until set.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileRackProductGroupConfigDto implements Serializable {

	private static final long serialVersionUID = 8300539894945770864L;

	private boolean hasContactPerson;
	private boolean hasEmail;
	private boolean hasMobileNumber;

	/**
	 * These boolean getters use the get prefix, so bean-based mappers see properties named
	 * hasContactPerson, hasEmail and hasMobileNumber.
	 */
	public boolean getHasContactPerson() {
		return hasContactPerson;
	}

	public boolean getHasEmail() {
		return hasEmail;
	}

	public boolean getHasMobileNumber() {
		return hasMobileNumber;
	}

	public void setHasContactPerson(boolean hasContactPerson) {
		this.hasContactPerson = hasContactPerson;
	}

	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public void setHasMobileNumber(boolean hasMobileNumber) {
		this.hasMobileNumber = hasMobileNumber;
	}
}
