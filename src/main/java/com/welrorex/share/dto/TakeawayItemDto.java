/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class TakeawayItemDto implements Serializable {

	private static final long serialVersionUID = -6434856635471856976L;
}
