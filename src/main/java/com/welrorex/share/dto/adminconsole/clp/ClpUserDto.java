/*
 * Describes one user account. It holds login, member, staff and card identifiers, contact details,
 * status, privilege, a remark, role objects for ordering and general use, an order limit and a
 * linked ClpStaffDto. The getters and setters only store and return values. adUser follows the
 * JavaBeans rule for a primitive boolean, with isAdUser as its getter, so bean tools see a
 * property named adUser.
 */
package com.welrorex.share.dto.adminconsole.clp;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ClpUserDto implements Serializable {
	/**
	 * Java serialization compares this value with stored streams, so changing it stops earlier
	 * serialized users from loading.
	 */
	private static final long serialVersionUID = -1130086408088713954L;
	private boolean adUser;
	/**
	 * This is stored by reference beside staffId, and nothing here keeps clpStaff and staffId in
	 * agreement.
	 */
	private ClpStaffDto clpStaff;
	private String countryCode;
	private String id;
	private String jobId;
	/**
	 * LocalDateTime carries no zone or offset, so comparing it with the current time depends on
	 * which zone the caller uses.
	 */
	private LocalDateTime jobIdExpiryDate;
	private String loginId;
	private String memberId;
	private String mifareId;
	private String mobile;	
	/**
	 * Because this is a primitive int starting at 0, an unset limit cannot be told apart from a
	 * limit of 0.
	 */
	private int orderLimit;
	private ClpUserOrderRole orderRole;	
	private String privilege;	
	private String remark;	
	private String staffId;
	private String status;	
	private ClpUserRole userRole;
	
	public ClpStaffDto getClpStaff() {
		return clpStaff;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public String getId() {
		return id;
	}
	public String getJobId() {
		return jobId;
	}
	public LocalDateTime getJobIdExpiryDate() {
		return jobIdExpiryDate;
	}
	public String getLoginId() {
		return loginId;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getMifareId() {
		return mifareId;
	}
	public String getMobile() {
		return mobile;
	}
	public int getOrderLimit() {
		return orderLimit;
	}
	public ClpUserOrderRole getOrderRole() {
		return orderRole;
	}
	public String getPrivilege() {
		return privilege;
	}
	public String getRemark() {
		return remark;
	}

	public String getStaffId() {
		return staffId;
	}
	
	public String getStatus() {
		return status;
	}
	
	public ClpUserRole getUserRole() {
		return userRole;
	}
	
	public boolean isAdUser() {
		return adUser;
	}
	public void setAdUser(boolean adUser) {
		this.adUser = adUser;
	}
	public void setClpStaff(ClpStaffDto clpStaff) {
		this.clpStaff = clpStaff;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public void setJobIdExpiryDate(LocalDateTime jobIdExpiryDate) {
		this.jobIdExpiryDate = jobIdExpiryDate;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setMifareId(String mifareId) {
		this.mifareId = mifareId;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderLimit(int orderLimit) {
		this.orderLimit = orderLimit;
	}
	public void setOrderRole(ClpUserOrderRole orderRole) {
		this.orderRole = orderRole;
	}
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserRole(ClpUserRole userRole) {
		this.userRole = userRole;
	}
}
