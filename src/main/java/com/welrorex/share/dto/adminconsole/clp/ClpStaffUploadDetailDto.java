/*
 * Carries one staff upload together with its outcome. This covers the uploaded bytes and file
 * name, who uploaded it and when, a status and error message, and counts of records that were new,
 * unchanged or deleted. It also holds an id, an array of ids and a restrictSearch flag. The
 * getters and setters only store and return values, with no checks.
 */
package com.welrorex.share.dto.adminconsole.clp;

import java.io.Serializable;
import java.time.Instant;

public class ClpStaffUploadDetailDto implements Serializable {
	
	/**
	 * ClpStaffUploadDto uses the same value, which is allowed because serialization checks it per
	 * class. Changing it breaks reading of instances stored earlier.
	 */
	private static final long serialVersionUID = 1927681722581857620L;
	
	/**
	 * The counters are primitive ints starting at 0. Nothing here checks that total equals deleted
	 * plus new_record plus unchanged, so 2, 5 and 3 with a total of 9 are stored as given.
	 */
	private int deleted;
	private String errorMessage;
	private String id;
	/**
	 * Arrays are stored and returned by reference, so writing into the array obtained from getIds
	 * or getUploadFile changes this object's contents too.
	 */
	private String[] ids;
	private int new_record;
	/**
	 * A boxed Boolean has three states: true, false, and null when never set. Unboxing null throws
	 * NullPointerException.
	 */
	private Boolean restrictSearch;
	private String status;
	private int total;
	private int unchanged;
	private String uploadChannel;
	private byte[] uploadFile;
	private String uploadFilename;
	private Long uploadSequence;
	private String uploadStaffId;
	/**
	 * Instant marks a point on the UTC timeline and carries no time zone.
	 */
	private Instant uploadTimestamp;
	private String uploadUserId;
	
	public int getDeleted() {
		return deleted;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getId() {
		return id;
	}
	public String[] getIds() {
		return ids;
	}
	public int getNew_record() {
		return new_record;
	}
	public Boolean getRestrictSearch() {
		return restrictSearch;
	}
	public String getStatus() {
		return status;
	}
	public int getTotal() {
		return total;
	}
	public int getUnchanged() {
		return unchanged;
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
	public String getUploadUserId() {
		return uploadUserId;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	public void setNew_record(int new_record) {
		this.new_record = new_record;
	}
	public void setRestrictSearch(Boolean restrictSearch) {
		this.restrictSearch = restrictSearch;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setUnchanged(int unchanged) {
		this.unchanged = unchanged;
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
	public void setUploadUserId(String uploadUserId) {
		this.uploadUserId = uploadUserId;
	}
	
}
