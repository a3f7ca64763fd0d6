/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class RackProductTemplateMediaDto implements Serializable {

	private static final long serialVersionUID = -7740642751779287675L;
}
