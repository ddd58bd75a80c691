// Stand-in for the cloud office library's environment configuration: the server addresses come
// from the "environment" section of the host's settings; a component's properties from its
// "component" section.
package com.nd.cloudoffice.library.config.environmentConfig;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    /** The ERP (ioa) server's base address, ending with "/". */
    public String getIoa() {
        return AppFactory.instance().getEnvironment("ioa", "");
    }

    public boolean getComPropertyBool(String componentId, String key, boolean defValue) {
        IConfigBean bean = AppFactory.instance().getConfigManager().getComponentConfigBean(componentId);
        return bean == null ? defValue : bean.getPropertyBool(key, defValue);
    }

    /** The J-work (CRM) server's base address, ending with "/". */
    public String getJWork() {
        return AppFactory.instance().getEnvironment("jwork", "");
    }
}
