package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileReservationTimeSessionDetailDto implements Serializable {

	private static final long serialVersionUID = -5360365006452687411L;
}
