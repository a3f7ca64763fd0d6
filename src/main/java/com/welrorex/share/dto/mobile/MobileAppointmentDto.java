package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.AppointmentSelectedResourceDto;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.JooxDto;
import com.welrorex.share.dto.TicketPromotionDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Plain holder of appointment data. Getters return fields as stored and setters assign without
 * checks, so every object field stays null until set.
 */
public class MobileAppointmentDto implements Serializable {

	/**
	 * Java serialization matches fields by name, not declaration order, so fields declared further
	 * down such as termsAndConditions need no set position. Changing this value breaks reading
	 * older serialized forms.
	 */
	private static final long serialVersionUID = 8992862860120640981L;

	private String appointmentType;

	/**
	 * All Date fields hold the caller's mutable Date object. Changing that object after the setter
	 * call also changes this DTO.
	 */
	private Date appointmentTimestamp;

	private String bannerImage;

	private String restName;

	private String restUrlId;

	private String restType;

	private String mobile;

	private String gender;

	private String givenName;

	private String surname;

	private String email;

	private Date createTimestamp;

	/**
	 * Primitive booleans read false until set, so an unset flag cannot be told apart from an
	 * explicit false. The Integer fields, unlike these, can be null.
	 */
	private boolean contactInPerson;

	private String remarks;

	/**
	 * This boxed Integer may be null. Unboxing an unset getRepay() into an int throws
	 * NullPointerException.
	 */
	private Integer repay;

	private String status;

	private Date appointmentEndTimestamp;

	/**
	 * The same null rule as repay applies here. getAppointmentNumber() returns null until set.
	 */
	private Integer appointmentNumber;

	/**
	 * Both lists are stored by reference, neither copied nor defaulted to empty. Callers must
	 * handle null, and later edits to a passed list show through here.
	 */
	private List<AppointmentSelectedStaffDto> staffList;

	private List<AppointmentSelectedResourceDto> resourceList;

	private String id;

	private String encryptedString;

	/**
	 * This flag is independent of encryptedString. Setting one never changes the other.
	 */
	private boolean encrypted;

	private String restBrandName;

	private String restBrandForegroundColor;

	private String restBrandBackgroundColor;

	private String chargeTransactionId;

	private String chargeMerchantRefId;

	private String reminderMsg;

	/**
	 * BigDecimal keeps exact decimal digits. Compare prices with compareTo, because equals also
	 * compares scale: 10.0 and 10.00 are not equal.
	 */
	private BigDecimal chargePrice;

	private String chargeStatus;

	/**
	 * Holds the caller's JooxDto reference, so edits to that object are visible here.
	 */
	private JooxDto joox;

	private String restImageUrl;

	private String restAddress;

	private String rejectReason;

	/**
	 * @return the appointmentEndTimestamp
	 */
	public Date getAppointmentEndTimestamp() {
		return appointmentEndTimestamp;
	}

	/**
	 * @return the appointmentNumber
	 */
	public Integer getAppointmentNumber() {
		return appointmentNumber;
	}

	/**
	 * @return the appointmentTimestamp
	 */
	public Date getAppointmentTimestamp() {
		return appointmentTimestamp;
	}

	/**
	 * @return the appointmentType
	 */
	public String getAppointmentType() {
		return appointmentType;
	}

	/**
	 * @return the bannerImage
	 */
	public String getBannerImage() {
		return bannerImage;
	}

	/**
	 * @return the chargeMerchantRefId
	 */
	public String getChargeMerchantRefId() {
		return chargeMerchantRefId;
	}

	/**
	 * @return the chargePrice
	 */
	public BigDecimal getChargePrice() {
		return chargePrice;
	}

	/**
	 * @return the chargeStatus
	 */
	public String getChargeStatus() {
		return chargeStatus;
	}

	/**
	 * @return the chargeTransactionId
	 */
	public String getChargeTransactionId() {
		return chargeTransactionId;
	}

	/**
	 * @return the createTimestamp
	 */
	public Date getCreateTimestamp() {
		return createTimestamp;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the encryptedString
	 */
	public String getEncryptedString() {
		return encryptedString;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return the givenName
	 */
	public String getGivenName() {
		return givenName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the joox
	 */
	public JooxDto getJoox() {
		return joox;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @return the rejectReason
	 */
	public String getRejectReason() {
		return rejectReason;
	}

	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @return the reminderMsg
	 */
	public String getReminderMsg() {
		return reminderMsg;
	}

	/**
	 * @return the repay
	 */
	public Integer getRepay() {
		return repay;
	}

	/**
	 * @return the resourceList
	 */
	public List<AppointmentSelectedResourceDto> getResourceList() {
		return resourceList;
	}

	/**
	 * @return the restAddress
	 */
	public String getRestAddress() {
		return restAddress;
	}

	/**
	 * @return the restBrandBackgroundColor
	 */
	public String getRestBrandBackgroundColor() {
		return restBrandBackgroundColor;
	}

	/**
	 * @return the restBrandForegroundColor
	 */
	public String getRestBrandForegroundColor() {
		return restBrandForegroundColor;
	}

	/**
	 * @return the restBrandName
	 */
	public String getRestBrandName() {
		return restBrandName;
	}

	/**
	 * @return the restImageUrl
	 */
	public String getRestImageUrl() {
		return restImageUrl;
	}

	/**
	 * @return the restName
	 */
	public String getRestName() {
		return restName;
	}

	/**
	 * @return the restType
	 */
	public String getRestType() {
		return restType;
	}

	/**
	 * @return the restUrlId
	 */
	public String getRestUrlId() {
		return restUrlId;
	}

	/**
	 * @return the staffList
	 */
	public List<AppointmentSelectedStaffDto> getStaffList() {
		return staffList;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the surname
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * @return the contactInPerson
	 */
	public boolean isContactInPerson() {
		return contactInPerson;
	}

	/**
	 * @return the encrypted
	 */
	public boolean isEncrypted() {
		return encrypted;
	}

	public void setAppointmentEndTimestamp(Date appointmentEndTimestamp) {
		this.appointmentEndTimestamp = appointmentEndTimestamp;
	}

	public void setAppointmentNumber(Integer appointmentNumber) {
		this.appointmentNumber = appointmentNumber;
	}

	public void setAppointmentTimestamp(Date appointmentTimestamp) {
		this.appointmentTimestamp = appointmentTimestamp;
	}

	public void setAppointmentType(String appointmentType) {
		this.appointmentType = appointmentType;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	/**
	 * @param chargeMerchantRefId
	 *            the chargeMerchantRefId to set
	 */
	public void setChargeMerchantRefId(String chargeMerchantRefId) {
		this.chargeMerchantRefId = chargeMerchantRefId;
	}

	/**
	 * @param chargePrice
	 *            the chargePrice to set
	 */
	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	/**
	 * @param chargeStatus
	 *            the chargeStatus to set
	 */
	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	/**
	 * @param chargeTransactionId
	 *            the chargeTransactionId to set
	 */
	public void setChargeTransactionId(String chargeTransactionId) {
		this.chargeTransactionId = chargeTransactionId;
	}

	/**
	 * @param contactInPerson
	 *            the contactInPerson to set
	 */
	public void setContactInPerson(boolean contactInPerson) {
		this.contactInPerson = contactInPerson;
	}

	public void setCreateTimestamp(Date createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param encrypted
	 *            the encrypted to set
	 */
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param joox
	 *            the joox to set
	 */
	public void setJoox(JooxDto joox) {
		this.joox = joox;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @param rejectReason
	 *            the rejectReason to set
	 */
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @param reminderMsg
	 *            the reminderMsg to set
	 */
	public void setReminderMsg(String reminderMsg) {
		this.reminderMsg = reminderMsg;
	}

	public void setRepay(Integer repay) {
		this.repay = repay;
	}

	public void setResourceList(List<AppointmentSelectedResourceDto> resourceList) {
		this.resourceList = resourceList;
	}

	/**
	 * @param restAddress
	 *            the restAddress to set
	 */
	public void setRestAddress(String restAddress) {
		this.restAddress = restAddress;
	}

	/**
	 * @param restBrandBackgroundColor
	 *            the restBrandBackgroundColor to set
	 */
	public void setRestBrandBackgroundColor(String restBrandBackgroundColor) {
		this.restBrandBackgroundColor = restBrandBackgroundColor;
	}

	/**
	 * @param restBrandForegroundColor
	 *            the restBrandForegroundColor to set
	 */
	public void setRestBrandForegroundColor(String restBrandForegroundColor) {
		this.restBrandForegroundColor = restBrandForegroundColor;
	}

	/**
	 * @param restBrandName
	 *            the restBrandName to set
	 */
	public void setRestBrandName(String restBrandName) {
		this.restBrandName = restBrandName;
	}

	/**
	 * @param restImageUrl
	 *            the restImageUrl to set
	 */
	public void setRestImageUrl(String restImageUrl) {
		this.restImageUrl = restImageUrl;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public void setRestType(String restType) {
		this.restType = restType;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setStaffList(List<AppointmentSelectedStaffDto> staffList) {
		this.staffList = staffList;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * Declared apart from the other fields. Its position affects neither serialization nor access.
	 */
	private String termsAndConditions;

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	private String ticketType;

	private String ecouponInfoId;

	private String ecouponTitle;

	private String ecouponStatus;

	private String ecouponReferenceNo;

	/**
	 * Holds the caller's TicketPromotionDto reference, in the same way joox holds its JooxDto.
	 */
	private TicketPromotionDto ticketPromotion;

	/**
	 * @return the ecouponInfoId
	 */
	public String getEcouponInfoId() {
		return ecouponInfoId;
	}

	/**
	 * @return the ecouponReferenceNo
	 */
	public String getEcouponReferenceNo() {
		return ecouponReferenceNo;
	}

	/**
	 * @return the ecouponStatus
	 */
	public String getEcouponStatus() {
		return ecouponStatus;
	}

	/**
	 * @return the ecouponTitle
	 */
	public String getEcouponTitle() {
		return ecouponTitle;
	}

	/**
	 * @return the ticketPromotion
	 */
	public TicketPromotionDto getTicketPromotion() {
		return ticketPromotion;
	}

	/**
	 * @return the ticketType
	 */
	public String getTicketType() {
		return ticketType;
	}

	/**
	 * @param ecouponInfoId
	 *            the ecouponInfoId to set
	 */
	public void setEcouponInfoId(String ecouponInfoId) {
		this.ecouponInfoId = ecouponInfoId;
	}

	/**
	 * @param ecouponReferenceNo
	 *            the ecouponReferenceNo to set
	 */
	public void setEcouponReferenceNo(String ecouponReferenceNo) {
		this.ecouponReferenceNo = ecouponReferenceNo;
	}

	/**
	 * @param ecouponStatus
	 *            the ecouponStatus to set
	 */
	public void setEcouponStatus(String ecouponStatus) {
		this.ecouponStatus = ecouponStatus;
	}

	/**
	 * @param ecouponTitle
	 *            the ecouponTitle to set
	 */
	public void setEcouponTitle(String ecouponTitle) {
		this.ecouponTitle = ecouponTitle;
	}

	/**
	 * @param ticketPromotion
	 *            the ticketPromotion to set
	 */
	public void setTicketPromotion(TicketPromotionDto ticketPromotion) {
		this.ticketPromotion = ticketPromotion;
	}

	/**
	 * @param ticketType
	 *            the ticketType to set
	 */
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
}
