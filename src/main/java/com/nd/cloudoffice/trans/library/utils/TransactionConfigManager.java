/*
 * Reads component and service settings from AppFactory's config manager through a lazily created
 * singleton. Each getter looks up the config bean on every call and, if one is found, delegates to
 * the bean's typed getter with the caller's default and logs the key and result under the tag
 * "CloudConfigManager". If either the config manager or the bean is missing, the caller's default
 * is not used: the String getters return null, the boolean getter false and the int getter 0.
 * Service settings and component settings come from separate lookups on the same config manager.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;

public class TransactionConfigManager {
    /**
     * Component id for this library's settings, which callers can pass as componentId.
     */
    public static final String COMPONENT_ID = "com.nd.sdp.component.transaction-flow";
    /**
     * Created on the first getInstance() call.
     */
    private static TransactionConfigManager mInstance;

    private TransactionConfigManager() {
    }

    public static TransactionConfigManager getInstance() {
        if(mInstance == null) {
            synchronized(TransactionConfigManager.class) {
                // The second check inside the lock keeps two threads that passed the first check
                // from both creating an instance.
                if(mInstance == null) {
                    mInstance = new TransactionConfigManager();
                }
            }
        }

        return mInstance;
    }

    public String getComProperty(String componentId, String key, String defaultVal) {
        IConfigBean configBen = this.getComponentConfigBen(componentId);
        // Stays null when no bean exists, so defaultVal only applies when the bean itself lacks
        // the key.
        String str = null;
        if(configBen != null) {
            str = configBen.getProperty(key, defaultVal);
            Log.d("CloudConfigManager", "getComProperty:" + key + ", result:" + str);
        }

        return str;
    }

    public boolean getComPropertyBool(String componentId, String key, boolean defaultVal) {
        // False is returned when no bean exists, even if defaultVal is true.
        boolean result = false;
        IConfigBean configBen = this.getComponentConfigBen(componentId);
        if(configBen != null) {
            result = configBen.getPropertyBool(key, defaultVal);
            Log.d("CloudConfigManager", "getComPropertyBool:" + key + ", result:" + result);
        }

        return result;
    }

    public int getComPropertyInt(String componentId, String key, int defaultVal) {
        // 0 is returned when no bean exists, regardless of defaultVal.
        int result = 0;
        IConfigBean configBen = this.getComponentConfigBen(componentId);
        if(configBen != null) {
            result = configBen.getPropertyInt(key, defaultVal);
            Log.d("CloudConfigManager", "getComPropertyInt:" + key + ", result:" + result);
        }

        return result;
    }

    public String getServiceProperty(String serviceId, String key, String defaultVal) {
        IConfigBean configBen = this.getServiceConfigBen(serviceId);
        // Null when the service has no bean, as with getComProperty.
        String result = null;
        if(configBen != null) {
            result = configBen.getProperty(key, defaultVal);
            Log.d("CloudConfigManager", "getServiceProperty:" + key + ", result:" + result);
        }

        return result;
    }

    private IConfigBean getServiceConfigBen(String serviceId) {
        IConfigBean configBen = null;
        // The config manager is fetched anew on each lookup; a null manager yields a null bean.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if(configManager != null) {
            configBen = configManager.getServiceBean(serviceId);
        }

        return configBen;
    }

    private IConfigBean getComponentConfigBen(String componentId) {
        IConfigBean configBen = null;
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if(configManager != null) {
            configBen = configManager.getComponentConfigBean(componentId);
        }

        return configBen;
    }
}
