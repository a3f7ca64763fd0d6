/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.welrorex.share.dto.adminconsole.menu;

import java.io.Serializable;

public class CategorySummaryDto implements Serializable {

	private static final long serialVersionUID = -4210804810287414060L;
}
