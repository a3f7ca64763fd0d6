/*
 * Groups takeaway string codes into separate sets: order status, item status, order type, payment
 * result, reminder state and delivery status. Letters repeat across sets, so a code only has
 * meaning together with the field it is stored in.
 */
package com.welrorex.share.constants;

public class TakeawayConstant {
	public static final String STATUS_AVAILABLE = "A";
	/**
	 * P means process here, but it also means pickup, payment pending and reminder pending below.
	 */
	public static final String STATUS_PROCESS = "P";
	public static final String STATUS_REJECT = "R";
	public static final String STATUS_FINISH = "F";
	public static final String STATUS_EXPIRED = "E";
	public static final String STATUS_CANCEL = "C";
	public static final String STATUS_DELETED = "D";
	public static final String STATUS_VOID = "V";
	/**
	 * Several letters do not match their names: reminder is M, check-in is S, and sent-out is O.
	 */
	public static final String STATUS_REMINDER = "M";
	public static final String STATUS_HOLD = "H";
	public static final String STATUS_CHECKIN = "S";
	public static final String STATUS_SENT_OUT="O";
	
	public static final String ITEM_STATUS_AVAILABLE = "A";
	public static final String ITEM_STATUS_VOID = "V";
	
	public static final String TYPE_PICKUP = "P";
	public static final String TYPE_DELIVERY = "D";
	public static final String TYPE_PREORDER = "O";
	
	public static final String PAYMENT_SUCCESS = "S";
	public static final String PAYMENT_PENDING = "P";
	public static final String PAYMENT_FAIL = "F";
	public static final String PAYMENT_NOT_AVAILABLE = "N";
	
	public static final String REMINDER_PENDING = "P";
	/**
	 * REMINDER_FINISH is A, not F, so F appears only among the order status and payment codes.
	 */
	public static final String REMINDER_FINISH = "A";
	
	/**
	 * Delivery statuses are full upper-case words, each equal to its constant's name after
	 * DELIVERY_STATUS_.
	 */
	public static final String DELIVERY_STATUS_COMPLETED = "COMPLETED";
	public static final String DELIVERY_STATUS_CANCELLED = "CANCELLED";
	public static final String DELIVERY_STATUS_CREATED = "CREATED";
	public static final String DELIVERY_STATUS_PENDING = "PENDING";
	public static final String DELIVERY_STATUS_ASSIGNED = "ASSIGNED";
	public static final String DELIVERY_STATUS_PICKING_UP = "PICKING_UP";
	public static final String DELIVERY_STATUS_ARRIVED = "ARRIVED";
	public static final String DELIVERY_STATUS_DELIVERING = "DELIVERING";
}
