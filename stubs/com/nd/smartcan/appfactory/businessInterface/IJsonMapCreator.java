// Stand-in for the plug-in host's interface of a generated component list (G_app_<name>).
package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

public interface IJsonMapCreator {
    Map<String, Object> createMap();
}
