/*
 * Asynchronous HTTP contract: each request returns a Future that completes with its Response.
 */
package com.evlerio.imadsdk.core.network;

import java.util.Map;
import java.util.concurrent.Future;

public interface NetworkClient {

	Future<Response> get(String url);
    Future<Response> post(String url, Map<String, String> headers, String body);
}
