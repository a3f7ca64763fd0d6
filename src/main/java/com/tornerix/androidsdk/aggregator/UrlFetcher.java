package com.tornerix.androidsdk.aggregator;

import com.elmefen.AdServer;
import com.tornerix.androidsdk.logging.ValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET for the tracker. The request goes to the ad server (see AdServer), keeping the
 * path and query of the URL.
 */
public class UrlFetcher {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the status code (as text) and the reply body; an error reply gives its error body
     * or status message instead. Network failures throw.
     */
    public ValuePair<String, String> fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AdServer.route(url.toString())).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("GET");
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? connection.getResponseMessage() : read(in);
            return new ValuePair<String, String>(String.valueOf(status), body);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
