package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileRedeemResultDto implements Serializable {

	private static final long serialVersionUID = -3094747812019214399L;
}
