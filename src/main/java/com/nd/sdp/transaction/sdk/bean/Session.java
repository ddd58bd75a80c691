package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The content-service session of the task flow (GET /session).
 */
public class Session {

    /**
     * The session id (a UUID) uploads are made under.
     */
    @Expose
    @SerializedName("session")
    private String session;

    /**
     * The user's folder in the content service.
     */
    @Expose
    @SerializedName("path")
    private String path;

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }
}
