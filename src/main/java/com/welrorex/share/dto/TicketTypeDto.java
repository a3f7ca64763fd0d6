/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class TicketTypeDto implements Serializable {

	private static final long serialVersionUID = 3219512454777876860L;
}
