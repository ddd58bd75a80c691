/*
 * Reads settings from the app factory's config manager, either from a component's config bean or
 * from a service's, each looked up by key. Each getter fetches the bean, asks it for the entity
 * key with a default and logs the result. When the config manager or the bean is absent, the
 * getters return null, false or 0 rather than the given default. The default reaches the lookup
 * only once a bean exists.
 */
package com.nd.sdp.transaction.utils;

import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;

/**
 * <p>云平台配置</p>
 */

public class TransactionConfigManager {


    public static final String COMPONENT_ID = "com.nd.sdp.component.transaction-flow";

    private static TransactionConfigManager mInstance;

    private TransactionConfigManager() {
    }

    /**
     * Creates the single instance lazily and checks again inside the lock, so two racing threads
     * do not both create it.
     */
    public static TransactionConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (TransactionConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new TransactionConfigManager();
                }
            }
        }
        return mInstance;
    }

    public String getComProperty(String comKey, String entityKey, String defValue) {
        String result = null;

        IConfigBean bean = getComponentConfigBen(comKey);
        if (bean != null) {
            result = bean.getProperty(entityKey, defValue);
            Log.d("CloudConfigManager", "getComProperty:" + entityKey + ", result:" + result);
        }
        // Null can also mean there is no config manager or no bean for comKey, not only an empty
        // setting.
        return result;
    }

    public boolean getComPropertyBool(String comKey, String entityKey, boolean defValue) {
        boolean result = false;

        IConfigBean bean = getComponentConfigBen(comKey);
        if (bean != null) {
            result = bean.getPropertyBool(entityKey, defValue);
            Log.d("CloudConfigManager", "getComPropertyBool:" + entityKey + ", result:" + result);
        }
        return result;
    }

    public int getComPropertyInt(String comKey, String entityKey, int defValue) {
        int result = 0;
        IConfigBean bean = getComponentConfigBen(comKey);
        if (bean != null) {
            result = bean.getPropertyInt(entityKey, defValue);
            Log.d("CloudConfigManager", "getComPropertyInt:" + entityKey + ", result:" + result);
        }

        return result;
    }

    public String getServiceProperty(String comKey, String entityKey, String defValue) {
        String result = null;

        IConfigBean bean = getServiceConfigBen(comKey);
        if (bean != null) {
            result = bean.getProperty(entityKey, defValue);
            Log.d("CloudConfigManager", "getServiceProperty:" + entityKey + ", result:" + result);
        }

        return result;
    }

    /**
     * Returns null when the app factory has no config manager; otherwise whatever the manager
     * holds for the service key.
     */
    private IConfigBean getServiceConfigBen(String keyS) {
        IConfigBean configBean = null;

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager != null) {

            configBean = configManager.getServiceBean(keyS);
        }
        return configBean;
    }

    /**
     * Does the same lookup as the service variant, but against component configuration.
     */
    private IConfigBean getComponentConfigBen(String keyS) {
        IConfigBean configBean = null;

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager != null) {

            configBean = configManager.getComponentConfigBean(keyS);
        }
        return configBean;
    }


}
