/*
 * Collects query parameters in insertion order and renders them as a URL-encoded query string for
 * CloudBizJSONRequest.
 */
package com.nd.erp.todo.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的查询参数
 */
public class HttpParams {
    /**
     * LinkedHashMap keeps put order; putting an existing key again replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public HttpParams put(String key, Object value) {
        // A null value becomes an empty string, so the key is still sent as key=.
        mParams.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** 拼到地址后的查询串，无参数时为空串 */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // The first pair gets ? and the rest get &. Keys and values are form-encoded, so a
                // space becomes +.
                sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
