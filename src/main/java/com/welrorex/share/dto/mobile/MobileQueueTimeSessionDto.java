/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileQueueTimeSessionDto implements Serializable {

	private static final long serialVersionUID = -6369376955434331996L;
}
