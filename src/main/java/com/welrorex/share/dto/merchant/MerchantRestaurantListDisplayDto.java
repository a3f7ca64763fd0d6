/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantRestaurantListDisplayDto implements Serializable {

	private static final long serialVersionUID = 2875149342711264383L;
}
