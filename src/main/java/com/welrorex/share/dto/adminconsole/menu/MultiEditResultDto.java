/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class MultiEditResultDto implements Serializable {

	private static final long serialVersionUID = -7090853777847632438L;
}
