/*
 * Describes one e-coupon: its code, title, terms, status, expiry, transfer details, redemption
 * result and availability flags. It is a plain serializable bean, so each setter stores its value
 * without checks or cross-field rules.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

public class MobileEcouponDto implements Serializable {

	private static final long serialVersionUID = 8323359161566478099L;

	private String code;
	private String enlargeImageUrl;
	/**
	 * Mutable Date kept by reference, which the caller can still change after the setter is
	 * called.
	 */
	private Date expiredTimestamp;
	private String id;
	private String infoId;
	/**
	 * Nested result object, serialized along with this coupon when it is non-null.
	 */
	private MobileRedeemResultDto mobileRedeemResultDto;
	/**
	 * Every boolean field starts false, so an unset flag looks the same as an explicit false.
	 */
	private boolean quotaAvailable;
	private boolean selfRedeem;
	private String status;
	private String terms;
	private String title;
	private String transactionId;
	/**
	 * Independent of transferred: no code here prevents transferred being true while
	 * transferAvailable is also true.
	 */
	private boolean transferAvailable;
	/**
	 * The from and to nicknames and transferTimestamp are set separately, so any of them can be
	 * null even when transferred is true.
	 */
	private String transferFromNickname;
	private Date transferTimestamp;
	private String transferToNickname;
	private boolean transferred;

	public String getCode() {
		return code;
	}

	public String getEnlargeImageUrl() {
		return enlargeImageUrl;
	}

	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}

	public String getId() {
		return id;
	}

	public String getInfoId() {
		return infoId;
	}

	public MobileRedeemResultDto getMobileRedeemResultDto() {
		return mobileRedeemResultDto;
	}

	public String getStatus() {
		return status;
	}

	public String getTerms() {
		return terms;
	}

	public String getTitle() {
		return title;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransferFromNickname() {
		return transferFromNickname;
	}

	public Date getTransferTimestamp() {
		return transferTimestamp;
	}

	public String getTransferToNickname() {
		return transferToNickname;
	}

	public boolean isQuotaAvailable() {
		return quotaAvailable;
	}

	public boolean isSelfRedeem() {
		return selfRedeem;
	}

	public boolean isTransferAvailable() {
		return transferAvailable;
	}

	public boolean isTransferred() {
		return transferred;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEnlargeImageUrl(String enlargeImageUrl) {
		this.enlargeImageUrl = enlargeImageUrl;
	}

	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setMobileRedeemResultDto(MobileRedeemResultDto mobileRedeemResultDto) {
		this.mobileRedeemResultDto = mobileRedeemResultDto;
	}

	public void setQuotaAvailable(boolean quotaAvailable) {
		this.quotaAvailable = quotaAvailable;
	}

	public void setSelfRedeem(boolean selfRedeem) {
		this.selfRedeem = selfRedeem;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransferAvailable(boolean transferAvailable) {
		this.transferAvailable = transferAvailable;
	}

	public void setTransferFromNickname(String transferFromNickname) {
		this.transferFromNickname = transferFromNickname;
	}

	public void setTransferTimestamp(Date transferTimestamp) {
		this.transferTimestamp = transferTimestamp;
	}

	public void setTransferToNickname(String transferToNickname) {
		this.transferToNickname = transferToNickname;
	}

	public void setTransferred(boolean transferred) {
		this.transferred = transferred;
	}
}
