/*
 * Runs HTTP GET and POST requests on a fixed pool of ten worker threads and returns Futures of
 * Response. get and post only wrap their arguments in a RequestTask and submit it.
 * RequestTask.call opens the connection, writes any POST body, reads the whole reply into memory
 * and closes its streams and connection in a finally block. I/O errors never reach the Future as
 * exceptions: they are printed and turned into a Response whose success flag is false and whose
 * body is null.
 */
package com.evlerio.imadsdk.core.network;

import com.elmefen.AdServer;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpNetworkClient implements NetworkClient {

    /**
     * Shared by all requests from this client; at most ten run at once and further submissions
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    @Override
    public Future<Response> get(String url) {

        // GET sends no headers beyond Accept and no body, and the extra slot is null, so
        // Response.getExtra returns null.
        return executor.submit(new RequestTask(url, "GET", null, null, null));
    }

    @Override
    public Future<Response> post(String url, Map<String, String> headers, String body) {

        return executor.submit(new RequestTask(url, "POST", headers, body, null));
    }

    private static class RequestTask implements Callable<Response>  {
        private String url;
        private String method;
        private String body;
        private Map<String, String> headers;
        private Object[] args;


        public RequestTask(String url, String method, Map<String, String> headers, String body, Object[] args) {
            this.url = url;
            this.method = method;
            this.body = body;
            this.headers = headers;
            this.args = args;
        }

        public Response call() {
            HttpURLConnection connection = null;
            BufferedWriter writer = null;
            BufferedInputStream reader = null;
            byte[] responseBody = null;
            boolean responseSuccess = false;

            try {

                // A null URL yields a null Response rather than a failed one, so callers of
                // Future.get receive null.
                if (url == null) {
                    return null;
                }

                if (method == null) {
                    method = "GET";
                }

                // The given URL is passed through AdServer.route before it is opened.
                connection = (HttpURLConnection) new URL(AdServer.route(url)).openConnection();
                connection.setRequestProperty("Accept", "*/*");

                // Caller headers are applied after Accept, so a caller-supplied Accept replaces
                // the default.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }

                connection.setRequestMethod(method);

                if (method.equalsIgnoreCase("POST")) {
                    // Output must be enabled before getOutputStream, or the connection refuses to
                    // write a body.
                    connection.setDoOutput(true);

                    if (body != null) {
                        OutputStream os = connection.getOutputStream();
                        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(body);
                        writer.flush();
                        writer.close();
                    }
                }
                String error = null;
                int responseCode = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, marks the request failed
                // even if a body is read.
                if (responseCode != HttpStatus.SC_OK) {
                    error = responseCode + "";
                }
                // For status 400 and above, HttpURLConnection throws IOException here, which skips
                // the read and leaves the body null.
                reader = new BufferedInputStream(connection.getInputStream());
                int readCount = 0;
                byte[] bytes = new byte[2048];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // Copies the stream in 2048-byte chunks until read returns -1 at end of stream.
                do {
                    readCount = reader.read(bytes, 0, 2048);
                    if (readCount > 0)
                        outputStream.write(bytes, 0, Math.min(readCount, 2048));
                } while (readCount > 0);
                outputStream.flush();
                responseBody = outputStream.toByteArray();
                outputStream.close();
                responseSuccess = (error == null);
            } catch(ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Errors are only logged, and execution continues to build a Response with success
                // false.
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable e) {
                    }
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable e) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Throwable e) {
                    }
                }
            }

            return new Response(url, responseSuccess, args, responseBody);
        }
    }
}
