/*
 * Holds the fields of a self-registration form: email, names and addresses in two language
 * variants, three image references, a queue setting, a phone number and a submit date. It is a
 * Serializable bean whose accessors only store and return the values as given.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class SelfRegisterDto implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 4018406727954967921L;

	private String email;
	
	private String enName;
	
	private String tcName;
	
	private String enAddress;
	
	private String tcAddress;
	
	/**
	 * The image fields are Strings, so each holds some reference or encoding of an image rather
	 * than image bytes in a binary type.
	 */
	private String imageLicence;
	
	private String imageBr;
	
	private String imageRest;
	
	private String queueSetting;
	
	private String phone;
	
	/**
	 * submitDate stores the caller's Date reference, so mutating that object later also changes
	 * this value.
	 */
	private Date submitDate;

	public String getEmail() {
		return email;
	}

	public String getEnAddress() {
		return enAddress;
	}

	public String getEnName() {
		return enName;
	}

	public String getImageBr() {
		return imageBr;
	}

	public String getImageLicence() {
		return imageLicence;
	}

	public String getImageRest() {
		return imageRest;
	}

	public String getPhone() {
		return phone;
	}

	public String getQueueSetting() {
		return queueSetting;
	}

	public Date getSubmitDate() {
		return submitDate;
	}

	public String getTcAddress() {
		return tcAddress;
	}

	public String getTcName() {
		return tcName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnAddress(String enAddress) {
		this.enAddress = enAddress;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setImageBr(String imageBr) {
		this.imageBr = imageBr;
	}

	public void setImageLicence(String imageLicence) {
		this.imageLicence = imageLicence;
	}

	public void setImageRest(String imageRest) {
		this.imageRest = imageRest;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQueueSetting(String queueSetting) {
		this.queueSetting = queueSetting;
	}

	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}

	public void setTcAddress(String tcAddress) {
		this.tcAddress = tcAddress;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
}
