/*
 * Holds the data of one restaurant record as a serializable bean: private fields with matching
 * getters and setters and no logic between them, so each value read back is exactly the last one
 * stored. Coordinates, identifiers, image locations and file names, upload details, contact data
 * and text in several name-prefixed sets are kept independently, and nothing here checks that
 * related fields agree. Two fields can be reached through two accessor spellings each, and one
 * array field starts filled rather than null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.Date;

public class RestaurantDto implements Serializable{

	/**
	 * Fixed explicitly so Java serialization keeps reading streams written by builds with
	 * compatible field changes; changing this number makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2344364810462875947L;
	/**
	 * Boxed rather than primitive, so each coordinate stays null until it is set and callers must
	 * check before unboxing; auto-unboxing a null into a double throws NullPointerException.
	 */
	private Double coorX;
	private Double coorY;
	private Double coorZ;
	private String mapLocation;
	private String ipickId;
	private String restUrlId;
	private String brandId;
	private String groupId; 
	private String groupCode;
	private String imageUrl;
	private String imageCosUrl;
	private String largeImageCosUrl;
	private String thumbnailImageCosUrl;
	private String enlargeFilename;
	private String thumbnailFilename;
	/**
	 * Backs two getter and two setter spellings, getEOpening and geteOpening with setEOpening and
	 * seteOpening, so a write through either name is seen by both reads.
	 */
	private String eOpening;
	/**
	 * Shared in the same way as the field above: getETicketMessage and geteTicketMessage both read
	 * it, and setETicketMessage and seteTicketMessage both write it.
	 */
	private String eTicketMessage;
	private String showBanner;
	private String phone;
	private String fax;
	/**
	 * Kept as text, not as a number, so no arithmetic or format check happens here.
	 */
	private String avgSpend;
	private String engLastOrderTime;
	private String engDescription;
	private String restImageStatus;
	private String restRefId;
	private String description;
	private String district;
	/**
	 * The only field with a non-null starting value: each new instance gets its own copy of this
	 * four-element array, which changes only through setImageType or through writes into the array
	 * itself.
	 */
	private String[] imageType = {"t","s","h", "v"};
	private String restType;
	/**
	 * Held by reference like the other objects here, so a later change to the stored Date made
	 * through any other reference also changes what getUploadImageTimestamp returns.
	 */
	private Date uploadImageTimestamp;
	private String uploadImageUserId;
	private String uploadImageMemberId;
	private String status;
	private String opening;
	private String paymentMethod;
	private String eSname;
	private String eName;
	private String eAddress;
	
	private String tcSname;
	private String tcName;
	private String tcAddress;
	private String scSname;
	private String scName;
	private String scAddress;
	private String tcOpening;
	private String scOpening;
	private String tcLastOrderTime;
	private String scLastOrderTime;
	private String scDescription;
	private String tcTicketMessage;
	private String scTicketMessage;
	
	public String getAvgSpend() {
		return avgSpend;
	}
	public String getBrandId() {
		return brandId;
	}
	public Double getCoorX() {
		return coorX;
	}
	public Double getCoorY() {
		return coorY;
	}
	public Double getCoorZ() {
		return coorZ;
	}
	public String getDescription() {
		return description;
	}
	public String getDistrict() {
		return district;
	}
	/**
	 * Reads the same field as geteOpening further down; under the JavaBeans naming rules this
	 * method yields the property EOpening while geteOpening yields eOpening, and both are bound to
	 * one field.
	 */
	public String getEOpening() {
		return eOpening;
	}
	public String getETicketMessage() {
		return eTicketMessage;
	}
	public String getEngDescription() {
		return engDescription;
	}

	public String getEngLastOrderTime() {
		return engLastOrderTime;
	}

	public String getEnlargeFilename() {
		return enlargeFilename;
	}

	public String getFax() {
		return fax;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getImageCosUrl() {
		return imageCosUrl;
	}

	/**
	 * Hands out the stored array itself, not a copy, so writing into the returned array alters
	 * this object, including the default values before setImageType is ever called.
	 */
	public String[] getImageType() {
		return imageType;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getIpickId() {
		return ipickId;
	}

	public String getLargeImageCosUrl() {
		return largeImageCosUrl;
	}

	public String getMapLocation() {
		return mapLocation;
	}

	public String getOpening() {
		return opening;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getPhone() {
		return phone;
	}

	public String getRestImageStatus() {
		return restImageStatus;
	}

	public String getRestRefId() {
		return restRefId;
	}

	public String getRestType() {
		return restType;
	}

	public String getRestUrlId() {
		return restUrlId;
	}

	public String getScAddress() {
		return scAddress;
	}

	public String getScDescription() {
		return scDescription;
	}

	public String getScLastOrderTime() {
		return scLastOrderTime;
	}

	public String getScName() {
		return scName;
	}

	public String getScOpening() {
		return scOpening;
	}

	public String getScSname() {
		return scSname;
	}

	public String getScTicketMessage() {
		return scTicketMessage;
	}

	public String getShowBanner() {
		return showBanner;
	}

	public String getStatus() {
		return status;
	}

	public String getTcAddress() {
		return tcAddress;
	}

	public String getTcLastOrderTime() {
		return tcLastOrderTime;
	}

	public String getTcName() {
		return tcName;
	}

	public String getTcOpening() {
		return tcOpening;
	}

	public String getTcSname() {
		return tcSname;
	}

	public String getTcTicketMessage() {
		return tcTicketMessage;
	}

	public String getThumbnailFilename() {
		return thumbnailFilename;
	}

	public String getThumbnailImageCosUrl() {
		return thumbnailImageCosUrl;
	}

	public String getUploadImageMemberId() {
		return uploadImageMemberId;
	}

	public Date getUploadImageTimestamp() {
		return uploadImageTimestamp;
	}

	public String getUploadImageUserId() {
		return uploadImageUserId;
	}

	/**
	 * Together with geteName, geteOpening, geteSname and geteTicketMessage below, these lower-e
	 * spellings are the only accessors for eAddress, eName and eSname, while eOpening and
	 * eTicketMessage also have the capital-E pair above.
	 */
	public String geteAddress() {
		return eAddress;
	}

	public String geteName() {
		return eName;
	}
	
	public String geteOpening() {
		return eOpening;
	}

	public String geteSname() {
		return eSname;
	}

	public String geteTicketMessage() {
		return eTicketMessage;
	}

	public void setAvgSpend(String avgSpend) {
		this.avgSpend = avgSpend;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCoorX(Double coorX) {
		this.coorX = coorX;
	}

	public void setCoorY(Double coorY) {
		this.coorY = coorY;
	}

	public void setCoorZ(Double coorZ) {
		this.coorZ = coorZ;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * Writes the same field as seteOpening; when both are called, the value from whichever ran
	 * last is kept.
	 */
	public void setEOpening(String eOpening) {
		this.eOpening = eOpening;
	}

	public void setETicketMessage(String eTicketMessage) {
		this.eTicketMessage = eTicketMessage;
	}

	public void setEngDescription(String engDescription) {
		this.engDescription = engDescription;
	}
	
	public void setEngLastOrderTime(String engLastOrderTime) {
		this.engLastOrderTime = engLastOrderTime;
	}
	
	public void setEnlargeFilename(String enlargeFilename) {
		this.enlargeFilename = enlargeFilename;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public void setImageCosUrl(String imageCosUrl) {
		this.imageCosUrl = imageCosUrl;
	}
	
	/**
	 * Replaces the default array outright; passing null makes getImageType return null, and the
	 * array passed in is kept by reference, so the caller's later edits to it show through.
	 */
	public void setImageType(String[] imageType) {
		this.imageType = imageType;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setIpickId(String ipickId) {
		this.ipickId = ipickId;
	}
	
	public void setLargeImageCosUrl(String largeImageCosUrl) {
		this.largeImageCosUrl = largeImageCosUrl;
	}
	
	public void setMapLocation(String mapLocation) {
		this.mapLocation = mapLocation;
	}
	
	public void setOpening(String opening) {
		this.opening = opening;
	}
	
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setRestImageStatus(String restImageStatus) {
		this.restImageStatus = restImageStatus;
	}

	public void setRestRefId(String restRefId) {
		this.restRefId = restRefId;
	}

	public void setRestType(String restType) {
		this.restType = restType;
	}

	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}

	public void setScAddress(String scAddress) {
		this.scAddress = scAddress;
	}

	public void setScDescription(String scDescription) {
		this.scDescription = scDescription;
	}

	public void setScLastOrderTime(String scLastOrderTime) {
		this.scLastOrderTime = scLastOrderTime;
	}

	public void setScName(String scName) {
		this.scName = scName;
	}

	public void setScOpening(String scOpening) {
		this.scOpening = scOpening;
	}

	public void setScSname(String scSname) {
		this.scSname = scSname;
	}

	public void setScTicketMessage(String scTicketMessage) {
		this.scTicketMessage = scTicketMessage;
	}

	public void setShowBanner(String showBanner) {
		this.showBanner = showBanner;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTcAddress(String tcAddress) {
		this.tcAddress = tcAddress;
	}

	public void setTcLastOrderTime(String tcLastOrderTime) {
		this.tcLastOrderTime = tcLastOrderTime;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}

	public void setTcOpening(String tcOpening) {
		this.tcOpening = tcOpening;
	}

	public void setTcSname(String tcSname) {
		this.tcSname = tcSname;
	}

	public void setTcTicketMessage(String tcTicketMessage) {
		this.tcTicketMessage = tcTicketMessage;
	}

	public void setThumbnailFilename(String thumbnailFilename) {
		this.thumbnailFilename = thumbnailFilename;
	}
	
	public void setThumbnailImageCosUrl(String thumbnailImageCosUrl) {
		this.thumbnailImageCosUrl = thumbnailImageCosUrl;
	}

	public void setUploadImageMemberId(String uploadImageMemberId) {
		this.uploadImageMemberId = uploadImageMemberId;
	}

	/**
	 * Stores the given Date reference unchanged; passing null clears the timestamp.
	 */
	public void setUploadImageTimestamp(Date uploadImageTimestamp) {
		this.uploadImageTimestamp = uploadImageTimestamp;
	}
	
	public void setUploadImageUserId(String uploadImageUserId) {
		this.uploadImageUserId = uploadImageUserId;
	}

	public void seteAddress(String eAddress) {
		this.eAddress = eAddress;
	}
	
	public void seteName(String eName) {
		this.eName = eName;
	}
	
	public void seteOpening(String eOpening) {
		this.eOpening = eOpening;
	}
	
	public void seteSname(String eSname) {
		this.eSname = eSname;
	}
	
	/**
	 * Second setter for eTicketMessage, with the same effect as setETicketMessage.
	 */
	public void seteTicketMessage(String eTicketMessage) {
		this.eTicketMessage = eTicketMessage;
	}

}
