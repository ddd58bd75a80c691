// Stand-in for the maker's cloud office property manager: a component's service properties, read
// from the component's "service" section of the host's settings.
package com.nd.cloudoffice.common.sdk.property;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public String getServiceProperty(String componentId, String key, String defValue) {
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(componentId);
        return bean == null ? defValue : bean.getProperty(key, defValue);
    }
}
