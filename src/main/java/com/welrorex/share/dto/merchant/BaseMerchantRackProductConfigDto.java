/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class BaseMerchantRackProductConfigDto implements Serializable {

	private static final long serialVersionUID = -4753472980030697332L;
}
