package com.velsavex.activity;

/**
 * Web page of the CLP merchant (RestaurantType.CLP), opened from a landing item or a deep link with
 * the page in the "URL" extra.
 */
public class ClpWebViewActivity extends WebViewActivity {
}
