package com.welrorex.share.constants;

/**
 * Four kinds of landing-page section, with no other data.
 */
public enum LandingSectionType {

	TABS, ITEMS, HEADER_ITEMS, ADS
}
