/*
 * Template tokens for URLs, each passed through Pattern.quote so that the braces match literally
 * when used as a regex, for example with String.replaceAll.
 */
package com.tornerix.androidsdk.logging;

import java.util.regex.Pattern;

public final class UrlPlaceholders {
	public static final String SITE_PLACEHOLDER = Pattern.quote("{KSITE}");
	public static final String PIXEL_PLACEHOLDER = Pattern.quote("{KPIXEL}");
	public static final String PUB_ID_PLACEHOLDER = Pattern.quote("{KPUB_ID}");
	public static final String EVENT_PLACEHOLDER = Pattern.quote("{KEVENT}");
	public static final String ADID_PLACEHOLDER = Pattern.quote("{KADID}");
	public static final String TRANSACTION_PLACEHOLDER = Pattern.quote("{KTRANSACTION}");
}
