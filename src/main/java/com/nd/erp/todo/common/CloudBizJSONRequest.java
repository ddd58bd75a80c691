package com.nd.erp.todo.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ERP 业务请求：以 JSON POST 请求体，应答的 JSON 转为实体。非 2xx 应答抛出异常。
 */
public class CloudBizJSONRequest {
    /**
     * Date fields in both request and response bodies use this pattern, so server dates must match
     * it to parse.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> T sendForEntity(String url, HttpParams params, Object body, Class<T> type) throws Exception {
        return send(url, params, body, type);
    }

    public static <T> T send(String url, HttpParams params, Object body, Type type) throws Exception {
        // params must not be null; its toQuery result either starts with ? or is empty.
        HttpURLConnection conn = (HttpURLConnection) new URL(url + params.toQuery()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Integer division by 100 accepts only 200 to 299: for example 204 passes, while 304
            // and 404 throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + read(conn.getErrorStream()));
            }
            // If a 2xx reply has an empty body, Gson returns null, and callers treat that as no
            // result.
            return GSON.fromJson(read(conn.getInputStream()), type);
        } finally {
            // Runs both on success and on every exception.
            conn.disconnect();
        }
    }

    /** The whole stream as UTF-8 text ("" for none); the stream is closed. */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
