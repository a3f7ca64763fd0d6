/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant.queue;

import java.io.Serializable;

public class MerchantQueueAdminTableTypeDto implements Serializable {

	private static final long serialVersionUID = -6075589767730061853L;
}
