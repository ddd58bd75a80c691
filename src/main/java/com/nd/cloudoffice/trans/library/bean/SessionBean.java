package com.nd.cloudoffice.trans.library.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The content-service session of the task flow (GET /session): the session (UUID text) that
 * signs uploads and the folder they go to.
 */
public class SessionBean {
    @JsonProperty("session")
    private String session;

    @JsonProperty("path")
    private String path;

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }
}
