/*
 * Each call turns a base URL, optional HttpParams and an optional body into one HTTP exchange
 * through request(), and the public methods pass the response text to Gson. sendForEntity maps it
 * to one object, sendForEntityList expects a JSON array and maps each element, and send returns
 * the text unchanged. Every call opens and disconnects its own connection; the only state shared
 * between calls is the Gson instance.
 */
package com.erp.android.log.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON requests to the ERP server: GET with query parameters, or POST with a JSON body. A status
 * other than 200 throws.
 */
public class BizJSONRequest {
    private static final Gson GSON = new Gson();

    public static <T> List<T> sendForEntityList(String url, HttpParams params, Class<T> type) throws Exception {
        // No body is passed, so request() sends a GET, and the response must be a JSON array or
        // toList fails.
        return toList(request(url, params, null), type);
    }

    public static <T> List<T> sendForEntityList(String url, HttpParams params, Object body, Class<T> type) throws Exception {
        // Gson serializes the body, so request() gets a non-null string and sends a POST with it.
        return toList(request(url, params, GSON.toJson(body)), type);
    }

    public static <T> T sendForEntity(String url, HttpParams params, Class<T> type) throws Exception {
        return GSON.fromJson(request(url, params, null), type);
    }

    public static String send(String url, HttpParams params) throws Exception {
        return request(url, params, null);
    }

    private static <T> List<T> toList(String json, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // getAsJsonArray throws IllegalStateException when the top-level JSON is an object or a
        // primitive; an empty array gives an empty list.
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, type));
        }
        return list;
    }

    private static String request(String url, HttpParams params, String body) throws IOException {
        String query = params == null ? "" : params.toQuery();
        HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
        try {
            // Timeouts are in milliseconds: 15 s to connect, 30 s between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A body is the only thing that switches to POST, and it has to be written before
            // getResponseCode, because asking for the status sends the request.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Every status but 200, including other 2xx codes, reads the error stream, and that
            // stream can be null, which the check below handles.
            InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
                in.close();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                // The error body is read first so it can go into the message, as in "HTTP 404
                // <url>: <body>".
                throw new IOException("HTTP " + status + " " + url + ": " + response.toString("UTF-8"));
            }
            return response.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so each connection is released.
            conn.disconnect();
        }
    }
}
