package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable class with no fields besides its serial version.
 */
public class AppointmentTimeSlotDetailDto implements Serializable {

	private static final long serialVersionUID = 3496871047475726932L;
}
