/*
 * Checked exception built from a GenericReplyData reply; the constructor body is empty, so message
 * and cause stay unset.
 */
package com.velsavex.network;

import com.welrorex.share.dto.GenericReplyData;

public class NetworkException extends Exception {
    public NetworkException(GenericReplyData data){}
}
