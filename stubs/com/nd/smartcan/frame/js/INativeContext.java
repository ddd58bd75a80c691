// Stand-in for the host's JS framework: what a module's method gets from the calling page, the
// page's Context and the way back to the page.
package com.nd.smartcan.frame.js;

import android.content.Context;

import org.json.JSONObject;

public interface INativeContext {
    Context getContext();

    void success(JSONObject result);
}
