package com.evlerio.imadsdk.core.ad;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Targeting values sent with a tag request (its sub0 parameter).
 */
public class TargetProperties {

    private final Map<String, String> properties;

    public TargetProperties(Map<String, String> properties) {
        this.properties = properties == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<String, String>(properties);
    }

    /**
     * The properties as "key=value" pairs joined by "&", URL-encoded as a whole so the string
     * can stand as one query value; "" when there are none.
     */
    public String getTargetingString() {
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (pairs.length() > 0) {
                pairs.append('&');
            }
            pairs.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            return URLEncoder.encode(pairs.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return pairs.toString();
        }
    }
}
