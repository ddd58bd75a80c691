package com.nd.android.im.im_screen_share.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands this device sends to the peer; a() gives the command's JSON text.
 */
public enum a {
    stop("disconnect_screen_cast");

    private final String mCmd;

    a(String cmd) {
        mCmd = cmd;
    }

    public String a() {
        try {
            return new JSONObject().put("cmd", mCmd).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
