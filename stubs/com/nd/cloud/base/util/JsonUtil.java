// Stand-in for the cloud base library's JSON helper, on gson.
package com.nd.cloud.base.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static String serialize(Object o) {
        return new Gson().toJson(o);
    }
}
