/*
 * Enumerates landing action kinds as plain constants; declaration order sets their ordinals.
 */
package com.welrorex.share.constants;

public enum LandingAction {
	SEARCH,FOLDER,RESTAURANT,WEB_VIEW,HYPERLINK,PRODUCT,COUPON,BANQUET_SEARCH
}
