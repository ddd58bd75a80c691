// Stand-in for the cloud office library's environment configuration: the server addresses come
// from the "environment" section of the host's settings.
package com.nd.cloudoffice.library.config.environmentConfig;

import com.nd.smartcan.appfactory.AppFactory;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    /** The ERP (ioa) server's base address, ending with "/". */
    public String getIoa() {
        return AppFactory.instance().getEnvironment("ioa", "");
    }

    /** The J-work (CRM) server's base address, ending with "/". */
    public String getJWork() {
        return AppFactory.instance().getEnvironment("jwork", "");
    }
}
