package com.welrorex.share.dto.merchant.request;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the values of a device pairing request. Every field starts null, and no setter checks or
 * converts its argument.
 */
public class MerchantDevicePairingRequest implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6986375740551543066L;

	private String merchantDeviceRegistrationId;

	private String inputPin;

	private String deviceType;

	private List<String> restUrlIds;

	private String settingJson;

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @return the inputPin
	 */
	public String getInputPin() {
		return inputPin;
	}

	/**
	 * @return the merchantDeviceRegistrationId
	 */
	public String getMerchantDeviceRegistrationId() {
		return merchantDeviceRegistrationId;
	}

	/**
	 * @return the restUrlIds
	 */
	public List<String> getRestUrlIds() {
		return restUrlIds;
	}

	/**
	 * @return the settingJson
	 */
	public String getSettingJson() {
		return settingJson;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @param inputPin
	 *            the inputPin to set
	 */
	public void setInputPin(String inputPin) {
		this.inputPin = inputPin;
	}

	/**
	 * @param merchantDeviceRegistrationId
	 *            the merchantDeviceRegistrationId to set
	 */
	public void setMerchantDeviceRegistrationId(String merchantDeviceRegistrationId) {
		this.merchantDeviceRegistrationId = merchantDeviceRegistrationId;
	}

	/**
	 * @param restUrlIds
	 *            the restUrlIds to set
	 */
	public void setRestUrlIds(List<String> restUrlIds) {
		// Keeps the caller's list itself, not a copy, so later changes to that list also show
		// through getRestUrlIds.
		this.restUrlIds = restUrlIds;
	}

	/**
	 * @param settingJson
	 *            the settingJson to set
	 */
	public void setSettingJson(String settingJson) {
		this.settingJson = settingJson;
	}

	/**
	 * Lists only inputPin, deviceType and restUrlIds. merchantDeviceRegistrationId and settingJson
	 * never appear in this output.
	 */
	@Override
	public String toString() {
		return "MerchantDevicePairingRequest [inputPin=" + inputPin + ", deviceType=" + deviceType + ", restUrlIds=" + restUrlIds + "]";
	}

}
