/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.clp;

import java.io.Serializable;

public class ClpStaffDto implements Serializable {

	private static final long serialVersionUID = -1823503987979661933L;
}
