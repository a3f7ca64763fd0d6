/*
 * Holds eight int counters, one per feature name, as a serializable bean. Each counter starts at
 * 0, and each setter stores any int, including negative values.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileMyBadgesDto implements Serializable {

	private static final long serialVersionUID = 1898286814522840855L;

	/**
	 * Primitive int, so an unset counter reads 0, the same as an explicit zero.
	 */
	private int appointment;
	private int banquet;
	private int ecoupon;
	/**
	 * Setters do no arithmetic, so no overflow can happen here. A caller that adds to a value read
	 * from a getter wraps past Integer.MAX_VALUE, for example 2147483647 + 1 gives -2147483648.
	 */
	private int expressTicketVoucher;
	private int queue;
	private int rackProduct;
	private int reservation;
	private int takeaway;

	public int getAppointment() {
		return appointment;
	}

	public int getBanquet() {
		return banquet;
	}

	public int getEcoupon() {
		return ecoupon;
	}

	public int getExpressTicketVoucher() {
		return expressTicketVoucher;
	}

	public int getQueue() {
		return queue;
	}

	public int getRackProduct() {
		return rackProduct;
	}

	public int getReservation() {
		return reservation;
	}

	public int getTakeaway() {
		return takeaway;
	}

	public void setAppointment(int appointment) {
		this.appointment = appointment;
	}

	public void setBanquet(int banquet) {
		this.banquet = banquet;
	}

	public void setEcoupon(int ecoupon) {
		this.ecoupon = ecoupon;
	}

	public void setExpressTicketVoucher(int expressTicketVoucher) {
		this.expressTicketVoucher = expressTicketVoucher;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}

	public void setRackProduct(int rackProduct) {
		this.rackProduct = rackProduct;
	}

	public void setReservation(int reservation) {
		this.reservation = reservation;
	}

	public void setTakeaway(int takeaway) {
		this.takeaway = takeaway;
	}
}
