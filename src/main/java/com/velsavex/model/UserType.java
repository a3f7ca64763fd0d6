package com.velsavex.model;

/**
 * The sign-in state: NONE before the device is authenticated, GUEST for a device session without
 * a registered member, USER for a registered member.
 */
public enum UserType {
    NONE,
    GUEST,
    USER
}
