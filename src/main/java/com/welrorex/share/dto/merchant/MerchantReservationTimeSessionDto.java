/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantReservationTimeSessionDto implements Serializable {

	private static final long serialVersionUID = -8243143147206332374L;
}
