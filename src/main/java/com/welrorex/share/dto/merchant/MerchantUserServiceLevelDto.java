/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantUserServiceLevelDto implements Serializable {

	private static final long serialVersionUID = 1827326466021810486L;
}
