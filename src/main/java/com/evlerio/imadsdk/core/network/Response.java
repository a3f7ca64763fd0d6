/*
 * Holds the outcome of one HTTP request: the URL, whether it succeeded, an optional extra object
 * and the raw body bytes.
 */
package com.evlerio.imadsdk.core.network;

public class Response {

    private String url;

    private boolean success;

    private byte[] body;

    /**
     * Opaque value passed through from the request; it is null for every request made through
     * HttpNetworkClient.
     */
    private Object extra;

    public Response(String url, boolean success, Object extra,byte[] body) {
        this.url = url;
        this.success = success;
        this.extra = extra;
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public Object getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }
}
