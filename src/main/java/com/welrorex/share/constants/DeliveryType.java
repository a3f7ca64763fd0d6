/*
 * Five ways an order can be handed over or paid for.
 */
package com.welrorex.share.constants;

public enum DeliveryType {

	PICK_UP, DELIVERY, CASH_ON_DELIVERY, DELIVERY_CHARGE_ON_DELIVERY, LOCKER
}
