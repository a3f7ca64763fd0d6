/*
 * Describes one product entry: name, price, image path, ids, timestamps, redeem status, transfer
 * fields and flags. It is a plain serializable bean with no checks between fields. deliveryType
 * and type are stored separately and never derived from each other.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.constants.DeliveryType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MobileMyProductDto implements Serializable {

	private static final long serialVersionUID = -759482052988286605L;

	/**
	 * The enum is serialized by constant name, so renaming a DeliveryType constant breaks reading
	 * older serialized data.
	 */
	private DeliveryType deliveryType;
	private Date expiredTimestamp;
	private Date pickupTimestamp;
	/**
	 * BigDecimal.equals compares scale as well as value, so 1.0 and 1.00 are not equal under
	 * equals, while compareTo returns 0 for them. Use compareTo to test for the same amount.
	 */
	private BigDecimal price;
	private String productName;
	private String redeemStatus;
	private String refId;
	private String thumbnailImagePath;
	private String transactionId;
	/**
	 * Transfer fields are independent setters, so transferTimestamp can be null even when
	 * transferred is true.
	 */
	private Date transferTimestamp;
	private String transferToNickname;
	/**
	 * Starts false, like viaLink, so an unset flag reads false.
	 */
	private boolean transferred;
	/**
	 * Free-form string, separate from deliveryType, and nothing here checks its value.
	 */
	private String type;
	private boolean viaLink;

	public DeliveryType getDeliveryType() {
		return deliveryType;
	}

	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}

	public Date getPickupTimestamp() {
		return pickupTimestamp;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public String getRedeemStatus() {
		return redeemStatus;
	}

	public String getRefId() {
		return refId;
	}

	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Date getTransferTimestamp() {
		return transferTimestamp;
	}

	public String getTransferToNickname() {
		return transferToNickname;
	}

	public String getType() {
		return type;
	}

	public boolean isTransferred() {
		return transferred;
	}

	public boolean isViaLink() {
		return viaLink;
	}

	public void setDeliveryType(DeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}

	public void setPickupTimestamp(Date pickupTimestamp) {
		this.pickupTimestamp = pickupTimestamp;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setThumbnailImagePath(String thumbnailImagePath) {
		this.thumbnailImagePath = thumbnailImagePath;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setViaLink(boolean viaLink) {
		this.viaLink = viaLink;
	}
}
