/*
 * Immutable payment outcome holding only the success flag, which is set once in the constructor.
 */
package com.velsavex.event;

/**
 * Result of a WeChat payment.
 */
public class WechatPayEvent {
    private final boolean isSuccess;

    public WechatPayEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
