package com.welrorex.share.constants;

/**
 * Three language codes, TC, SC and EN, with no data.
 */
public enum I18nLang {

	TC, SC, EN
}
