/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantDeviceSettingDto implements Serializable {

	private static final long serialVersionUID = -4039180256018104982L;
}
