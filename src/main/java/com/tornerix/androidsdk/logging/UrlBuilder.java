package com.tornerix.androidsdk.logging;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds the values of a Bundle to a URL as query parameters.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Each key and value is URL-encoded; null values are sent empty. For example "a.gif" with
     * {x: "1 2"} gives "a.gif?x=1+2", and "a.gif?k=v" gives "a.gif?k=v&x=1+2".
     */
    public static String buildUrl(String url, Bundle parameters) {
        StringBuilder builder = new StringBuilder(url);
        if (parameters == null || parameters.isEmpty()) {
            return builder.toString();
        }
        boolean hasQuery = url.indexOf('?') >= 0;
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            builder.append(hasQuery ? '&' : '?');
            hasQuery = true;
            builder.append(encode(key)).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
