/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant.queue;

import java.io.Serializable;

public class MerchantQueueAdminTimeSessionDto implements Serializable {

	private static final long serialVersionUID = 3296460929430453282L;
}
