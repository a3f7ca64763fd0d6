/*
 * Lists four failure kinds: unknown, bad request, network error, no inventory.
 */
package com.evlerio.imadsdk.custom_event;

public enum ErrorCode {

    UNKNOWN,
    BAD_REQUEST,
    NETWORK_ERROR,
    NO_INVENTORY
}
