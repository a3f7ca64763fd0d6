/*
 * Serializable bean describing a redeem group's fulfilment options: redeem and delivery time
 * windows, blackout periods and delivery time sessions. It also holds locker, pickup and delivery
 * settings with their messages and charge prices, plus a set of availability and selection flags.
 * Every member is a plain getter or setter with no checks. Date ordering, non-negative prices and
 * agreement between flags and messages are left to whoever fills the object. On a new instance the
 * Boolean flags start false rather than null, while the other object fields start null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedeemGroupDto implements Serializable {

	private static final long serialVersionUID = -5802303094785454049L;
	
	private String redeemGroupCode;
	
	/**
	 * The class never checks that this start comes before expiredRedeemTimestamp; the two are set
	 * and read independently.
	 */
	private Date startRedeemTimestamp;
	
	private Date expiredRedeemTimestamp;
	
	/**
	 * Delivery window bounds, kept separate from the redeem window above; neither pair is compared
	 * with the other here.
	 */
	private Date startDeliveryTimestamp;
	
	private Date endDeliveryTimestamp;
	
	/**
	 * Declared as ArrayList, while the delivery blackout list below is declared as List, so the
	 * setter for this one accepts only ArrayList arguments.
	 */
	private ArrayList<RackProductBlackoutPeriodDto> blackoutPeriodList;
	
	/**
	 * A separate list from blackoutPeriodList; a period placed in one does not appear in the
	 * other.
	 */
	private List<RackProductBlackoutPeriodDto> deliveryBlackoutPeriodList;
	
	private List<DeliveryTimeSessionDto> deliveryTimeSessionList;
			
	private String blackoutRemarks;
	
	/**
	 * Primitive that is 0 on a new instance. lockerAvailable is stored apart and is not derived
	 * from this count.
	 */
	private int lockerCount;
	
	private String lockerMessage;
	
	private String deliveryChargeMessage;
	
	/**
	 * Both charge prices are nullable BigDecimal values with no default, and they are distinct
	 * from the deliveryChargeOnDeliveryAvailable flag.
	 */
	private BigDecimal deliveryChargePrice;
	
	private String pickUpMessage;
	
	private BigDecimal deliveryLocationChargePrice;

	/**
	 * Message text kept apart from the matching availability flag; setting the flag does not fill
	 * it.
	 */
	private String deliveryChangeOnDeliveryMessage;
	
	private String cashOnDeliveryMessage;
	
	/**
	 * Starts false, so a fresh instance reports false instead of null. The setter still accepts
	 * null, after which unboxing the getter's result throws NullPointerException.
	 */
	private Boolean selectDate = false;
	
	private Boolean selectLocation = false;
	
	private Boolean selectTimeSession = false;
	
	/**
	 * Like the other flags below, this is initialised to false on construction. Java
	 * deserialization of this Serializable class does not run these initialisers and restores the
	 * stored value instead.
	 */
	private Boolean deliveryChargeOnDeliveryAvailable = false;
	
	private Boolean cashOnDeliveryAvailable = false;
	
	private Boolean lockerAvailable = false;
	
	private Boolean pickupAvailable = false;
	
	private Boolean deliveryAvailable = false;
	
	private Boolean selectDeliveryDate = false;
	
	private Boolean selectDeliveryTimeSession = false;
	
	public String getRedeemGroupCode() {
		return redeemGroupCode;
	}

	public void setRedeemGroupCode(String redeemGroupCode) {
		this.redeemGroupCode = redeemGroupCode;
	}

	/**
	 * Returns the stored Date itself, so changing it through the returned reference alters this
	 * object; the same holds for the other Date getters.
	 */
	public Date getStartRedeemTimestamp() {
		return startRedeemTimestamp;
	}

	public void setStartRedeemTimestamp(Date startRedeemTimestamp) {
		this.startRedeemTimestamp = startRedeemTimestamp;
	}

	public Date getExpiredRedeemTimestamp() {
		return expiredRedeemTimestamp;
	}

	public void setExpiredRedeemTimestamp(Date expiredRedeemTimestamp) {
		this.expiredRedeemTimestamp = expiredRedeemTimestamp;
	}

	public Date getStartDeliveryTimestamp() {
		return startDeliveryTimestamp;
	}

	public void setStartDeliveryTimestamp(Date startDeliveryTimestamp) {
		this.startDeliveryTimestamp = startDeliveryTimestamp;
	}

	public Date getEndDeliveryTimestamp() {
		return endDeliveryTimestamp;
	}

	public void setEndDeliveryTimestamp(Date endDeliveryTimestamp) {
		this.endDeliveryTimestamp = endDeliveryTimestamp;
	}

	/**
	 * Returns the list instance held by the field, or null if it was never set.
	 */
	public ArrayList<RackProductBlackoutPeriodDto> getBlackoutPeriodList() {
		return blackoutPeriodList;
	}

	public void setBlackoutPeriodList(
			ArrayList<RackProductBlackoutPeriodDto> blackoutPeriodList) {
		this.blackoutPeriodList = blackoutPeriodList;
	}

	public List<RackProductBlackoutPeriodDto> getDeliveryBlackoutPeriodList() {
		return deliveryBlackoutPeriodList;
	}

	public void setDeliveryBlackoutPeriodList(
			List<RackProductBlackoutPeriodDto> deliveryBlackoutPeriodList) {
		this.deliveryBlackoutPeriodList = deliveryBlackoutPeriodList;
	}

	public List<DeliveryTimeSessionDto> getDeliveryTimeSessionList() {
		return deliveryTimeSessionList;
	}

	public void setDeliveryTimeSessionList(
			List<DeliveryTimeSessionDto> deliveryTimeSessionList) {
		this.deliveryTimeSessionList = deliveryTimeSessionList;
	}

	public String getBlackoutRemarks() {
		return blackoutRemarks;
	}

	public void setBlackoutRemarks(String blackoutRemarks) {
		this.blackoutRemarks = blackoutRemarks;
	}

	public int getLockerCount() {
		return lockerCount;
	}

	public void setLockerCount(int lockerCount) {
		this.lockerCount = lockerCount;
	}

	public String getLockerMessage() {
		return lockerMessage;
	}

	public void setLockerMessage(String lockerMessage) {
		this.lockerMessage = lockerMessage;
	}

	public String getDeliveryChargeMessage() {
		return deliveryChargeMessage;
	}

	public void setDeliveryChargeMessage(String deliveryChargeMessage) {
		this.deliveryChargeMessage = deliveryChargeMessage;
	}

	public BigDecimal getDeliveryChargePrice() {
		return deliveryChargePrice;
	}

	public void setDeliveryChargePrice(BigDecimal deliveryChargePrice) {
		this.deliveryChargePrice = deliveryChargePrice;
	}

	public String getPickUpMessage() {
		return pickUpMessage;
	}

	public void setPickUpMessage(String pickUpMessage) {
		this.pickUpMessage = pickUpMessage;
	}

	public String getDeliveryChangeOnDeliveryMessage() {
		return deliveryChangeOnDeliveryMessage;
	}

	public void setDeliveryChangeOnDeliveryMessage(
			String deliveryChangeOnDeliveryMessage) {
		this.deliveryChangeOnDeliveryMessage = deliveryChangeOnDeliveryMessage;
	}

	public String getCashOnDeliveryMessage() {
		return cashOnDeliveryMessage;
	}

	public void setCashOnDeliveryMessage(String cashOnDeliveryMessage) {
		this.cashOnDeliveryMessage = cashOnDeliveryMessage;
	}

	public Boolean getSelectDate() {
		return selectDate;
	}

	public void setSelectDate(Boolean selectDate) {
		this.selectDate = selectDate;
	}

	public Boolean getSelectLocation() {
		return selectLocation;
	}

	public void setSelectLocation(Boolean selectLocation) {
		this.selectLocation = selectLocation;
	}

	public Boolean getSelectTimeSession() {
		return selectTimeSession;
	}

	public void setSelectTimeSession(Boolean selectTimeSession) {
		this.selectTimeSession = selectTimeSession;
	}

	public Boolean getDeliveryChargeOnDeliveryAvailable() {
		return deliveryChargeOnDeliveryAvailable;
	}

	public void setDeliveryChargeOnDeliveryAvailable(
			Boolean deliveryChargeOnDeliveryAvailable) {
		this.deliveryChargeOnDeliveryAvailable = deliveryChargeOnDeliveryAvailable;
	}

	public Boolean getCashOnDeliveryAvailable() {
		return cashOnDeliveryAvailable;
	}

	public void setCashOnDeliveryAvailable(Boolean cashOnDeliveryAvailable) {
		this.cashOnDeliveryAvailable = cashOnDeliveryAvailable;
	}

	public Boolean getLockerAvailable() {
		return lockerAvailable;
	}

	public void setLockerAvailable(Boolean lockerAvailable) {
		this.lockerAvailable = lockerAvailable;
	}

	public Boolean getPickupAvailable() {
		return pickupAvailable;
	}

	public void setPickupAvailable(Boolean pickupAvailable) {
		this.pickupAvailable = pickupAvailable;
	}

	public Boolean getDeliveryAvailable() {
		return deliveryAvailable;
	}

	public void setDeliveryAvailable(Boolean deliveryAvailable) {
		this.deliveryAvailable = deliveryAvailable;
	}

	public Boolean getSelectDeliveryDate() {
		return selectDeliveryDate;
	}

	public void setSelectDeliveryDate(Boolean selectDeliveryDate) {
		this.selectDeliveryDate = selectDeliveryDate;
	}

	public Boolean getSelectDeliveryTimeSession() {
		return selectDeliveryTimeSession;
	}

	public void setSelectDeliveryTimeSession(Boolean selectDeliveryTimeSession) {
		this.selectDeliveryTimeSession = selectDeliveryTimeSession;
	}

	/**
	 * Returns null until set. This price is kept apart from deliveryChargePrice, and neither is
	 * summed here.
	 */
	public BigDecimal getDeliveryLocationChargePrice() {
		return deliveryLocationChargePrice;
	}

	public void setDeliveryLocationChargePrice(
			BigDecimal deliveryLocationChargePrice) {
		this.deliveryLocationChargePrice = deliveryLocationChargePrice;
	}

}
