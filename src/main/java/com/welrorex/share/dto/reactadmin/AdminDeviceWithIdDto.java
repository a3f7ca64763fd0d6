/*
 * Holds one device record for administration: its id, activation data, network and OS details, a
 * set of feature status strings, update target details and a release note message with its version
 * number. Each method only reads or writes one private field; nothing is validated, derived or
 * synchronized, so the object is a mutable carrier filled by setters and read back by getters.
 * Date-time values come in two forms: activationExpiredDate is stored as free text while the two
 * timestamps are LocalDateTime. deviceType has two setters, for int and Integer, which write the
 * same field.
 */
package com.welrorex.share.dto.reactadmin;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AdminDeviceWithIdDto implements Serializable {
	/**
	 * Stream version identifier for Java serialization; every field type here is String, Integer,
	 * int or LocalDateTime, all of which are serializable.
	 */
	private static final long serialVersionUID = -2568904600248991657L;

	private String id;

	private String activationCode;

	/**
	 * Kept as a String, so no date parsing or format check happens here; its format is whatever
	 * the setter received.
	 */
	private String activationExpiredDate;

	private String activationStatus;

	private String appId;

	private String banquetStatus;

	private String deviceId;

	private String deviceIp;

	/**
	 * Boxed, so the value may be null; the int setter below can only ever store a non-null number.
	 */
	private Integer deviceType;

	/**
	 * Status fields are plain strings with no enumeration behind them, so any text, including null
	 * or empty, is accepted.
	 */
	private String ecoupontStatus;

	private String email;

	private String mandatoryUpdate;

	private String menuStatus;

	private String messagingId;

	private String mobile;

	private String os;

	private String osId;

	private String preorderStatus;

	private String queueStatus;

	private String registrationId;

	private String remarks;

	private String reportStatus;

	private String reservationStatus;

	private String restUrlId;

	private String tagStatus;

	private String takeawayStatus;
	
	private String ecouponDistributetStatus;

	private String targetChecksum;

	private String targetDlPath;

	/**
	 * LocalDateTime is immutable, so handing out the stored instance cannot let a caller change
	 * it; it carries no time zone, so the zone it is read in is left to the caller.
	 */
	private LocalDateTime targetUpdateTimestamp;

	private String targetVersion;

	private LocalDateTime updateTimestamp;

	private String useDhcp;

	private String whatNewsMsg;

	/**
	 * Primitive int, so an unset value reads as 0 and can never be null, unlike deviceType.
	 */
	private int whatNewsVersion;

	/**
	 * Leaves every field at its default: null for references and 0 for whatNewsVersion.
	 */
	public AdminDeviceWithIdDto() {
	}

	public String getActivationCode() {
		return activationCode;
	}

	public String getActivationExpiredDate() {
		return activationExpiredDate;
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	public String getAppId() {
		return appId;
	}

	public String getBanquetStatus() {
		return banquetStatus;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	/**
	 * Returns the boxed field; a caller that assigns it to an int unboxes it and throws
	 * NullPointerException when it was never set.
	 */
	public Integer getDeviceType() {
		return deviceType;
	}

	public String getEcouponDistributetStatus() {
		return ecouponDistributetStatus;
	}

	public String getEcoupontStatus() {
		return ecoupontStatus;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getMandatoryUpdate() {
		return mandatoryUpdate;
	}

	public String getMenuStatus() {
		return menuStatus;
	}

	public String getMessagingId() {
		return messagingId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOs() {
		return os;
	}

	public String getOsId() {
		return osId;
	}

	public String getPreorderStatus() {
		return preorderStatus;
	}

	public String getQueueStatus() {
		return queueStatus;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getReportStatus() {
		return reportStatus;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public String getTagStatus() {
		return tagStatus;
	}

	public String getTakeawayStatus() {
		return takeawayStatus;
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

	public LocalDateTime getUpdateTimestamp() {
		return updateTimestamp;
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

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setActivationExpiredDate(String activationExpiredDate) {
		this.activationExpiredDate = activationExpiredDate;
	}

	public void setActivationStatus(String activationStatus) {
		this.activationStatus = activationStatus;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBanquetStatus(String banquetStatus) {
		this.banquetStatus = banquetStatus;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	/**
	 * Autoboxes the int into the Integer field; with both overloads present, a call with an int
	 * literal such as 5 picks this one, while a call with an Integer variable picks the Integer
	 * overload below.
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setEcouponDistributetStatus(String ecouponDistributetStatus) {
		this.ecouponDistributetStatus = ecouponDistributetStatus;
	}

	public void setEcoupontStatus(String ecoupontStatus) {
		this.ecoupontStatus = ecoupontStatus;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMandatoryUpdate(String mandatoryUpdate) {
		this.mandatoryUpdate = mandatoryUpdate;
	}

	public void setMenuStatus(String menuStatus) {
		this.menuStatus = menuStatus;
	}

	public void setMessagingId(String messagingId) {
		this.messagingId = messagingId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public void setPreorderStatus(String preorderStatus) {
		this.preorderStatus = preorderStatus;
	}

	public void setQueueStatus(String queueStatus) {
		this.queueStatus = queueStatus;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setReportStatus(String reportStatus) {
		this.reportStatus = reportStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setTagStatus(String tagStatus) {
		this.tagStatus = tagStatus;
	}

	public void setTakeawayStatus(String takeawayStatus) {
		this.takeawayStatus = takeawayStatus;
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

	public void setUpdateTimestamp(LocalDateTime updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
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

	/**
	 * Accepts null, which the int overload cannot, so this is the only setter that can clear
	 * deviceType back to unset.
	 */
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	

}
