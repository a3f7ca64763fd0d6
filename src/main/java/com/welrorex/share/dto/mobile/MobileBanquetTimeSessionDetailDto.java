/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;

public class MobileBanquetTimeSessionDetailDto implements Serializable {

	private static final long serialVersionUID = 8038805678684495409L;
}
