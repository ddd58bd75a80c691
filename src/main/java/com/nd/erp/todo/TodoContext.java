/*
 * The static helpers fetch beans for this component id from the app factory's config manager.
 * Component properties and service properties come from separate beans, and each lookup falls back
 * to the given default when its bean is missing.
 */
package com.nd.erp.todo;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

/**
 * 待办组件的配置：宿主下发的组件配置(component)与服务配置(service)。
 */
public class TodoContext {
    public static final String COMPONENT_ID = "com.nd.erp.todo";

    /**
     * 是否连接云办公服务(人员按人事 id 标识，选人走组织选择)；否则按 UC 用户。
     */
    public static boolean isCloudServerUrl() {
        // False when the property or the whole component config is missing.
        return getComPropertyBool("isCloudServer", false);
    }

    public static boolean getComPropertyBool(String key, boolean def) {
        IConfigBean bean = AppFactory.instance().getConfigManager().getComponentConfigBean(COMPONENT_ID);
        return bean == null ? def : bean.getPropertyBool(key, def);
    }

    public static String getServiceProperty(String key, String def) {
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(COMPONENT_ID);
        return bean == null ? def : bean.getProperty(key, def);
    }
}
