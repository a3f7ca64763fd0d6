/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.admin;

import java.io.Serializable;

public class AdminTakeawayItemDto implements Serializable {

	private static final long serialVersionUID = 7410094939636013148L;
}
