/*
 * Sends the app's HTTPS calls to api.stripe.com to a plain HTTP server given as a base URL. route
 * stores the target in a system property and installs a JVM-wide stream handler factory for the
 * https protocol. Each connection to api.stripe.com is reopened against that property plus the
 * request's path and query, then wrapped in Tls so that callers expecting an HttpsURLConnection
 * get one. Any other https host fails with UnknownHostException. Other protocols keep their
 * default handlers because the factory returns null for them.
 */
package com.velsavex.orders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The host's network as the app's Stripe SDK meets it: api.stripe.com is this machine's server
 * replacement (its Stripe stand-in under stripe/), other https hosts are unknown here.
 */
public final class StripeHost {

    private StripeHost() {
    }

    /** Routes api.stripe.com to the server at base (e.g. http://127.0.0.1:8080/). */
    public static void route(String base) {
        System.setProperty("velsavex.stripe.url", base + "stripe");
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Only the host is compared, so port and path don't matter; a different host
                    // fails as an unresolvable name would.
                    if (!"api.stripe.com".equals(u.getHost())) throw new UnknownHostException(u.getHost());
                    // The property is read on every connection rather than captured at install
                    // time, so a later route call with another base still takes effect even though
                    // its own factory install is refused.
                    return new Tls((HttpURLConnection) new URL(System.getProperty("velsavex.stripe.url") + u.getFile()).openConnection(), u);
                }
            } : null);
        } catch (Error alreadyRouted) {
            // one factory per JVM: set by an earlier test
        }
    }

    /** The plain connection, as the HttpsURLConnection that the SDK casts to. */
    static final class Tls extends HttpsURLConnection {
        /**
         * The plain HTTP connection that each overridden method forwards to; any HttpURLConnection
         * method not overridden below acts on this wrapper's own unconnected fields instead.
         */
        final HttpURLConnection c;

        /**
         * Passing the original https URL to super keeps getURL reporting the address the caller
         * asked for, not the rewritten one.
         */
        Tls(HttpURLConnection c, URL u) {
            super(u);
            this.c = c;
        }

        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        /**
         * The forwarded connection is plain HTTP with no TLS session, so there is no cipher suite
         * or certificate to report and these return null.
         */
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return null; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return null; }
    }
}
