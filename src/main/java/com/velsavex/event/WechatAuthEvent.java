/*
 * Carries an authentication outcome as a success flag plus code and state strings, each set once
 * by the constructor since there are no setters.
 */
package com.velsavex.event;

/**
 * Result of a WeChat authentication.
 */
public class WechatAuthEvent {
    private boolean isSuccess;
    private String authCode;
    private String authState;

    public WechatAuthEvent(boolean isSuccess, String authCode, String authState) {
        this.isSuccess = isSuccess;
        this.authCode = authCode;
        this.authState = authState;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthState() {
        return authState;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
