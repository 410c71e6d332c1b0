/*
 * Thin HTTP helpers on HttpURLConnection: open resolves a path against a base address that can be
 * changed through a system property, get reads a UTF-8 body and post sends JSON and reports
 * whether the answer was 200. Every connection is disconnected before the method returns.
 */
package ixsavel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP to the app's servers (update, feedback, stats), all under one base address: the system property
 * {@code ralmetec.server}, by default {@code http://127.0.0.1:8765}.
 */
public class ServerClient {

    public static String baseUrl() {
        // Read on every call, so changing the property affects the next request.
        return System.getProperty("ralmetec.server", "http://127.0.0.1:8765");
    }

    /**
     * Opens a connection to a path under the base address, or to a full http URL.
     */
    public static HttpURLConnection open(String pathOrUrl) throws IOException {
        return (HttpURLConnection) new URL(pathOrUrl.startsWith("http") ? pathOrUrl : baseUrl() + pathOrUrl).openConnection();
    }

    /**
     * The UTF-8 body of a GET; an error answer throws.
     */
    public static String get(String path) throws IOException {
        HttpURLConnection c = open(path);
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded only once the body is complete, so a multi-byte character
            // split across reads stays whole.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on exceptions, so a failed read never leaves the connection
            // open.
            c.disconnect();
        }
    }

    /**
     * POSTs JSON text; true when the server answers 200, i.e. it stored it.
     */
    public static boolean post(String path, String json) throws IOException {
        HttpURLConnection c = open(path);
        try {
            // Turning on output makes HttpURLConnection send a POST with the body written below.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // getResponseCode returns error codes instead of throwing, so any code other than 200,
            // including 201 or 204, gives false.
            return c.getResponseCode() == 200;
        } finally {
            c.disconnect();
        }
    }
}
