package com.nd.android.im.im_screen_share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands this device sends to the peer; toJson() gives the command's JSON text.
 */
public enum ScreenCastCommand {
    stop("disconnect_screen_cast");

    private final String mCmd;

    ScreenCastCommand(String cmd) {
        mCmd = cmd;
    }

    public String toJson() {
        try {
            return new JSONObject().put("cmd", mCmd).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
