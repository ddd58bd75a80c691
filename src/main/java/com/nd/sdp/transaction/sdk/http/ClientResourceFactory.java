package com.nd.sdp.transaction.sdk.http;

import com.nd.smartcan.core.restful.ClientResource;

/**
 * Builds the REST client of one request of the task-flow service.
 */
public final class ClientResourceFactory {
    private ClientResourceFactory() {
    }

    /**
     * @param absoluteUrl the full address of the resource (base URL and path)
     */
    public static ClientResource build(String absoluteUrl) {
        return new ClientResource(absoluteUrl);
    }
}
