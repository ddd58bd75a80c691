// Stand-in for the plug-in host's page address: scheme://<component id>/<page>?k=v&...
package com.nd.smartcan.appfactory.vm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageUri {
    private final String mUrl;
    private String mScheme = "";
    private String mComponentId = "";
    private String mPageName = "";
    private Map<String, String> mParam = new LinkedHashMap<>();

    public PageUri(String url) {
        mUrl = url;
        String rest = url;
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            mScheme = rest.substring(0, schemeEnd);
            rest = rest.substring(schemeEnd + 3);
        }
        int query = rest.indexOf('?');
        String path = query >= 0 ? rest.substring(0, query) : rest;
        int slash = path.indexOf('/');
        mComponentId = slash >= 0 ? path.substring(0, slash) : path;
        mPageName = slash >= 0 ? path.substring(slash + 1) : "";
        if (query >= 0) {
            for (String pair : rest.substring(query + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                mParam.put(eq >= 0 ? pair.substring(0, eq) : pair, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
    }

    public String getPageUrl() {
        return mUrl;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public String getPageName() {
        return mPageName;
    }

    public Map<String, String> getParam() {
        return mParam;
    }

    public void setParam(Map<String, String> param) {
        mParam = param;
    }

    public String getParamHaveURLDecoder(String key) {
        String value = mParam == null ? null : mParam.get(key);
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
