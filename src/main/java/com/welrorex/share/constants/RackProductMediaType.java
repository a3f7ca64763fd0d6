package com.welrorex.share.constants;

/**
 * Lists media slots for rack items, categories and packages as plain enum constants.
 */
public enum RackProductMediaType {

	ITEM_ICON,ITEM_DETAIL,ITEM_BANNER,ITEM_4BY3,CATEGORY_ICON,CATEGORY_DETAIL,CATEGORY_4BY3,PACKAGE_ICON
}
