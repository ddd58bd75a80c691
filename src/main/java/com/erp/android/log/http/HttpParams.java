/*
 * Collects query parameters in insertion order and turns them into a URL-encoded query string for
 * BizJSONRequest; adding a key that already exists replaces its value but keeps its first
 * position.
 */
package com.erp.android.log.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a request.
 */
public class HttpParams {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        mParams.put(key, value);
    }

    String toQuery() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            // "&" goes before each entry but the first; keys and values are UTF-8 form-encoded, so
            // a space becomes "+", and a null value gives "key=".
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
