/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantRackProductOrderItemDto implements Serializable {

	private static final long serialVersionUID = -6372214275437365066L;
}
