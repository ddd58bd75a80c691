/*
 * Base REST DAO for the spot-check calls. Each subclass builds its request URLs on the host
 * address that getResourceUri reads from cloud configuration.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao;

import com.nd.cloudoffice.common.sdk.property.CloudConfigManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.dao.RestDao;

public class BaseSpotCheckDao<T> extends RestDao<T> {
    private static final String COM_ID = "com.nd.sdp.component.transaction-flow";

    public BaseSpotCheckDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getResourceUri() {
        // The host is looked up on every call instead of being kept in a field, so each URL a
        // subclass builds uses whatever Transaction_Host_Url value is returned at that moment.
        return CloudConfigManager.getInstance().getServiceProperty(COM_ID, "Transaction_Host_Url", "https://transaction-server.example/v0.1");
    }
}
