/*
 * Declares no fields or methods, only its serialization version number.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class PromotionTagDto implements Serializable {

	private static final long serialVersionUID = -448943958072375196L;
}
