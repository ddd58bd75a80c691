// Stand-in for the plug-in host's configuration manager.
package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public interface IConfigManager {
    IConfigBean getServiceBean(String componentId);

    IConfigBean getComponentConfigBean(String componentId);

    ProtocolConstant.ENV_TYPE getEnvironment();
}
