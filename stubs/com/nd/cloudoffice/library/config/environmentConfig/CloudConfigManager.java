// Stand-in for the cloud-office library's configuration manager: a component's settings as the
// host hands them (host_settings.json, "component" section of the given component id).
package com.nd.cloudoffice.library.config.environmentConfig;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getComPropertyBool(String componentId, String key, boolean defValue) {
        IConfigBean bean = AppFactory.instance().getConfigManager().getComponentConfigBean(componentId);
        return bean == null ? defValue : bean.getPropertyBool(key, defValue);
    }
}
