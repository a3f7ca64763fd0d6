/*
 * Holds a staff upload: file bytes and name, channel, sequence number, uploader staff id,
 * timestamp, status and error message. Its fields are a subset of ClpStaffUploadDetailDto's, but
 * the two are unrelated types and no conversion between them is given here.
 */
package com.welrorex.share.dto.adminconsole.clp;

import java.io.Serializable;
import java.time.Instant;

public class ClpStaffUploadDto implements Serializable {
	
	/**
	 * ClpStaffUploadDetailDto shares this value, and serialization compares it only for this
	 * class.
	 */
	private static final long serialVersionUID = 1927681722581857620L;
	
	private String errorMessage;
	private String status;
	private String uploadChannel;
	/**
	 * The setter keeps the caller's array, so later writes to that array change the stored upload.
	 */
	private byte[] uploadFile;
	private String uploadFilename;
	/**
	 * A boxed Long may be null, and unboxing it then throws NullPointerException.
	 */
	private Long uploadSequence;
	private String uploadStaffId;
	private Instant uploadTimestamp;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getStatus() {
		return status;
	}
	public String getUploadChannel() {
		return uploadChannel;
	}
	public byte[] getUploadFile() {
		return uploadFile;
	}
	public String getUploadFilename() {
		return uploadFilename;
	}
	public Long getUploadSequence() {
		return uploadSequence;
	}
	public String getUploadStaffId() {
		return uploadStaffId;
	}
	public Instant getUploadTimestamp() {
		return uploadTimestamp;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUploadChannel(String uploadChannel) {
		this.uploadChannel = uploadChannel;
	}
	public void setUploadFile(byte[] uploadFile) {
		this.uploadFile = uploadFile;
	}
	public void setUploadFilename(String uploadFilename) {
		this.uploadFilename = uploadFilename;
	}
	public void setUploadSequence(Long uploadSequence) {
		this.uploadSequence = uploadSequence;
	}
	public void setUploadStaffId(String uploadStaffId) {
		this.uploadStaffId = uploadStaffId;
	}
	public void setUploadTimestamp(Instant uploadTimestamp) {
		this.uploadTimestamp = uploadTimestamp;
	}
	
}
