// Stand-in for the plug-in host's configuration bean of one component or service.
package com.nd.smartcan.appfactory.Config.Bean;

public interface IConfigBean {
    String getProperty(String key, String defValue);

    int getPropertyInt(String key, int defValue);

    boolean getPropertyBool(String key, boolean defValue);
}
