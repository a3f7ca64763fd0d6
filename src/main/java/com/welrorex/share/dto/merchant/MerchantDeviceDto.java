/*
 * Gathers the state of one merchant device in a single serializable bean: activation details,
 * network and identity strings, service availability flags, update target fields, message and
 * restaurant lists, and a nested setting object. Each accessor only reads or writes its own field,
 * with no checks and no derived values, so keeping related fields consistent is up to callers.
 * Java serialization of an instance succeeds only if every non-null object it references is
 * serializable at runtime, including the list implementations, their elements and any message
 * payloads.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class MerchantDeviceDto implements Serializable {
	private static final long serialVersionUID = -4666399301034395076L;
	private String activationCode;
	/**
	 * activationExpiredDate and logUploadDate are plain strings, unlike targetUpdateTimestamp, so
	 * no date format is enforced and any text, including an empty string, is kept as given.
	 */
	private String activationExpiredDate;
	private String activationStatus;
	/**
	 * The availability flags are primitive booleans that default to false, so a device whose flags
	 * were never set reports every service as unavailable.
	 */
	private boolean banquetAvailable;
	private String counterName;
	private String deviceId;
	private String deviceIp;
	private String deviceType;
	private String email;
	private String logUploadDate;
	/**
	 * mandatoryUpdate and useDhcp are strings rather than booleans, so they accept any value, and
	 * readers and writers must agree on the text that means yes.
	 */
	private String mandatoryUpdate;
	/**
	 * Declared without private, so classes in the same package can read or replace this field
	 * directly, bypassing the getter and setter.
	 */
	MerchantDeviceSettingDto merchantDeviceSetting;

	/**
	 * Nothing ties this value to the merchantDeviceUUID held by MerchantDeviceRegistrationDto, so
	 * when both are used each has to be set separately.
	 */
	private String merchantDeviceUUID;

	/**
	 * The wildcard lets one list mix messages whose payloads have different types, and a reader
	 * gets each payload back only as Object and must cast it.
	 */
	private List<MerchantMessageDto<?>> merchantMessages;

	private List<MerchantRestaurantDto> merchantRestaurants;

	private String messagingId;

	private String mobile;

	private boolean preorderAvailable;

	private boolean productAvailable;

	private boolean queueAvailable;

	private boolean redeemAvailable;

	private String registrationId;

	private String remarks;

	private boolean reservationAvailable;

	private boolean takeawayAvailable;

	private String targetChecksum;

	private String targetDlPath;

	private LocalDateTime targetUpdateTimestamp;

	private String targetVersion;
	
	private String useDhcp;

	private String whatNewsMsg;

	/**
	 * Primitive int, so an unset value reads as 0.
	 */
	private int whatNewsVersion;

	public String getActivationCode() {
		return activationCode;
	}

	public String getActivationExpiredDate() {
		return activationExpiredDate;
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	public String getCounterName() {
		return counterName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getEmail() {
		return email;
	}

	public String getLogUploadDate() {
		return logUploadDate;
	}

	public String getMandatoryUpdate() {
		return mandatoryUpdate;
	}

	public MerchantDeviceSettingDto getMerchantDeviceSetting() {
		return merchantDeviceSetting;
	}

	public String getMerchantDeviceUUID() {
		return merchantDeviceUUID;
	}

	public List<MerchantMessageDto<?>> getMerchantMessages() {
		return merchantMessages;
	}

	public List<MerchantRestaurantDto> getMerchantRestaurants() {
		return merchantRestaurants;
	}

	public String getMessagingId() {
		return messagingId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getTargetChecksum() {
		return targetChecksum;
	}

	public String getTargetDlPath() {
		return targetDlPath;
	}

	public LocalDateTime getTargetUpdateTimestamp() {
		return targetUpdateTimestamp;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public String getUseDhcp() {
		return useDhcp;
	}

	public String getWhatNewsMsg() {
		return whatNewsMsg;
	}

	public int getWhatNewsVersion() {
		return whatNewsVersion;
	}

	/**
	 * The boolean getters use the is prefix, so JavaBeans introspection exposes them as properties
	 * named banquetAvailable, queueAvailable and so on.
	 */
	public boolean isBanquetAvailable() {
		return banquetAvailable;
	}

	public boolean isPreorderAvailable() {
		return preorderAvailable;
	}

	public boolean isProductAvailable() {
		return productAvailable;
	}

	public boolean isQueueAvailable() {
		return queueAvailable;
	}

	public boolean isRedeemAvailable() {
		return redeemAvailable;
	}

	public boolean isReservationAvailable() {
		return reservationAvailable;
	}

	public boolean isTakeawayAvailable() {
		return takeawayAvailable;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setActivationExpiredDate(String activationExpiredDate) {
		this.activationExpiredDate = activationExpiredDate;
	}

	public void setActivationStatus(String activationStatus) {
		this.activationStatus = activationStatus;
	}

	public void setBanquetAvailable(boolean banquetAvailable) {
		this.banquetAvailable = banquetAvailable;
	}

	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLogUploadDate(String logUploadDate) {
		this.logUploadDate = logUploadDate;
	}

	public void setMandatoryUpdate(String mandatoryUpdate) {
		this.mandatoryUpdate = mandatoryUpdate;
	}

	public void setMerchantDeviceSetting(MerchantDeviceSettingDto merchantDeviceSetting) {
		this.merchantDeviceSetting = merchantDeviceSetting;
	}

	public void setMerchantDeviceUUID(String merchantDeviceUUID) {
		this.merchantDeviceUUID = merchantDeviceUUID;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list, or to the one
	 * returned by the getter, show up in this DTO.
	 */
	public void setMerchantMessages(List<MerchantMessageDto<?>> merchantMessages) {
		this.merchantMessages = merchantMessages;
	}

	/**
	 * Like the message list, this list object is shared rather than copied.
	 */
	public void setMerchantRestaurants(List<MerchantRestaurantDto> merchantRestaurants) {
		this.merchantRestaurants = merchantRestaurants;
	}

	public void setMessagingId(String messagingId) {
		this.messagingId = messagingId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPreorderAvailable(boolean preorderAvailable) {
		this.preorderAvailable = preorderAvailable;
	}

	public void setProductAvailable(boolean productAvailable) {
		this.productAvailable = productAvailable;
	}

	public void setQueueAvailable(boolean queueAvailable) {
		this.queueAvailable = queueAvailable;
	}

	public void setRedeemAvailable(boolean redeemAvailable) {
		this.redeemAvailable = redeemAvailable;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setReservationAvailable(boolean reservationAvailable) {
		this.reservationAvailable = reservationAvailable;
	}

	public void setTakeawayAvailable(boolean takeawayAvailable) {
		this.takeawayAvailable = takeawayAvailable;
	}

	public void setTargetChecksum(String targetChecksum) {
		this.targetChecksum = targetChecksum;
	}

	public void setTargetDlPath(String targetDlPath) {
		this.targetDlPath = targetDlPath;
	}

	public void setTargetUpdateTimestamp(LocalDateTime targetUpdateTimestamp) {
		this.targetUpdateTimestamp = targetUpdateTimestamp;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public void setUseDhcp(String useDhcp) {
		this.useDhcp = useDhcp;
	}

	public void setWhatNewsMsg(String whatNewsMsg) {
		this.whatNewsMsg = whatNewsMsg;
	}

	public void setWhatNewsVersion(int whatNewsVersion) {
		this.whatNewsVersion = whatNewsVersion;
	}
}
