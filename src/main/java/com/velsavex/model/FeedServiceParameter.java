/*
 * Holds a restaurant URL id and a time-session id as one Serializable value with getters and
 * setters for both; neither field is checked, so either may be null.
 */
package com.velsavex.model;

import java.io.Serializable;

public class FeedServiceParameter implements Serializable {

    private String restUrlId;
    private String timeSessionId;

    public FeedServiceParameter(String restUrlId, String timeSessionId) {
        this.restUrlId = restUrlId;
        this.timeSessionId = timeSessionId;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public String getTimeSessionId() {
        return timeSessionId;
    }

    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    public void setTimeSessionId(String timeSessionId) {
        this.timeSessionId = timeSessionId;
    }
}
