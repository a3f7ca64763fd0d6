/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantTakeawayItemDto implements Serializable {

	private static final long serialVersionUID = 5324724175268559449L;
}
