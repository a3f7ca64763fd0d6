/*
 * Serializable type with no fields; its instances carry no data.
 */
package com.welrorex.share.dto.reactadmin;

import java.io.Serializable;

public class AdminUrlMapDto implements Serializable {

	private static final long serialVersionUID = -8634747825816787070L;
}
