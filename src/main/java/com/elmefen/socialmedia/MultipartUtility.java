package com.elmefen.socialmedia;

import android.content.Context;

import com.elmefen.AdServer;
import com.elmefen.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * One multipart/form-data POST: header fields first, then form fields and files, then finish,
 * which sends the request and reports the reply body to the OnHttpPostListener. The request goes
 * to the ad server (see AdServer), keeping the path of the given URL.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";

    public interface OnHttpPostListener {
        void onFinish(String response);

        void onFail(Exception e);
    }

    private final String boundary;
    private final String charset;
    private final Context context;
    private final HttpURLConnection connection;
    private OutputStream outputStream;
    private OnHttpPostListener onHttpPostListener;
    private boolean userAgentSet;

    public MultipartUtility(String requestURL, String charset, Context context) throws IOException {
        this.charset = charset;
        this.context = context;
        this.boundary = "----PixelsBoundary" + System.currentTimeMillis();
        URL url = new URL(AdServer.route(requestURL));
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Header fields must come before any form field or file.
     */
    public void addHeaderField(String name, String value) {
        if (outputStream != null) {
            throw new IllegalStateException("Header fields must be added before the body");
        }
        connection.setRequestProperty(name, value);
        if ("User-Agent".equalsIgnoreCase(name)) {
            userAgentSet = true;
        }
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
        write("Content-Type: text/plain; charset=" + charset + LINE_FEED);
        write(LINE_FEED);
        write(value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED);
        write("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_FEED);
        write("Content-Transfer-Encoding: binary" + LINE_FEED);
        write(LINE_FEED);
        InputStream in = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body().write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        write(LINE_FEED);
    }

    public void setOnHttpPostListener(OnHttpPostListener onHttpPostListener) {
        this.onHttpPostListener = onHttpPostListener;
    }

    /**
     * Sends the request and waits for the reply: a 2xx body goes to onFinish, anything else to
     * onFail.
     */
    public void finish() {
        try {
            write("--" + boundary + "--" + LINE_FEED);
            body().close();
            int status = connection.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : read(in);
            if (status >= 200 && status < 300) {
                if (onHttpPostListener != null) {
                    onHttpPostListener.onFinish(response);
                }
            } else {
                Config.LogDebug("MultipartUtility", "upload failed with HTTP " + status + ": " + response);
                if (onHttpPostListener != null) {
                    onHttpPostListener.onFail(new IOException("HTTP " + status));
                }
            }
        } catch (Exception e) {
            Config.LogDebug("MultipartUtility", "upload failed: " + e);
            if (onHttpPostListener != null) {
                onHttpPostListener.onFail(e);
            }
        } finally {
            connection.disconnect();
        }
    }

    private OutputStream body() throws IOException {
        if (outputStream == null) {
            if (!userAgentSet) {
                connection.setRequestProperty("User-Agent", Config.getSavedUserAgent(context));
            }
            outputStream = connection.getOutputStream();
        }
        return outputStream;
    }

    private void write(String text) throws IOException {
        body().write(text.getBytes(charset));
    }

    private String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
