/*
 * Wraps the registration of one merchant device: a pin, a UUID, a status and an optional token,
 * with the full MerchantDeviceDto nested inside. Three constructors cover different sets of
 * fields, and id is set only through setId.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantDeviceRegistrationDto implements Serializable {
	private static final long serialVersionUID = -7329372138622334030L;
	private String id;
	/**
	 * Package-private, so classes in the same package can read or replace the nested device
	 * without the accessors.
	 */
	MerchantDeviceDto merchantDevice;
	
	private String merchantDevicePin;

	private String merchantDeviceUUID;

	private String registrationStatus;

	private String token;

	/**
	 * Leaves every field null, so all values must come through the setters.
	 */
	public MerchantDeviceRegistrationDto() {
		super();
	}

	/**
	 * Sets everything except id and token, which stay null; the device comes last, after the three
	 * strings.
	 */
	public MerchantDeviceRegistrationDto(String merchantDevicePin, String merchantDeviceUUID,
			String registrationStatus, MerchantDeviceDto merchantDevice) {
		super();
		this.merchantDevicePin = merchantDevicePin;
		this.merchantDeviceUUID = merchantDeviceUUID;
		this.registrationStatus = registrationStatus;
		this.merchantDevice = merchantDevice;
	}
	/**
	 * Also sets token. Pin, UUID, status and token are all strings, so swapping two of them
	 * compiles without error and stores each value in the wrong field.
	 */
	public MerchantDeviceRegistrationDto(String merchantDevicePin, String merchantDeviceUUID,
			String registrationStatus, String token, MerchantDeviceDto merchantDevice) {
		super();
		this.merchantDevicePin = merchantDevicePin;
		this.merchantDeviceUUID = merchantDeviceUUID;
		this.registrationStatus = registrationStatus;
		this.token = token;
		this.merchantDevice = merchantDevice;
	}

	public String getId() {
		return id;
	}

	public MerchantDeviceDto getMerchantDevice() {
		return merchantDevice;
	}

	public String getMerchantDevicePin() {
		return merchantDevicePin;
	}

	public String getMerchantDeviceUUID() {
		return merchantDeviceUUID;
	}

	public String getRegistrationStatus() {
		return registrationStatus;
	}

	public String getToken() {
		return token;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMerchantDevice(MerchantDeviceDto merchantDevice) {
		this.merchantDevice = merchantDevice;
	}

	public void setMerchantDevicePin(String merchantDevicePin) {
		this.merchantDevicePin = merchantDevicePin;
	}

	public void setMerchantDeviceUUID(String merchantDeviceUUID) {
		this.merchantDeviceUUID = merchantDeviceUUID;
	}

	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
