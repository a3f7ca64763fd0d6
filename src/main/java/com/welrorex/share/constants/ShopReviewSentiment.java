package com.welrorex.share.constants;

/**
 * Three review sentiment values, NICE, GORILLA and BAD, nothing else.
 */
public enum ShopReviewSentiment {

	NICE, GORILLA, BAD
}
