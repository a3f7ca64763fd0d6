package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileTakeawayItemDto implements Serializable {

	private static final long serialVersionUID = 8596738958955333046L;
}
