/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantRejectReasonDto implements Serializable {

	private static final long serialVersionUID = -7727009464569587322L;
}
