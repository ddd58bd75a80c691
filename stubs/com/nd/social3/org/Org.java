// Stand-in for the org SDK: a user's org details from the settings' "users" section.
package com.nd.social3.org;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Map;

public class Org {
    private static final IOrgManager MANAGER = new IOrgManager();

    public static IOrgManager getIOrgManager() {
        return MANAGER;
    }

    public static class IOrgManager {
        public UserInfo getUserInfo(long uid) throws OrgException, DaoException {
            Map<String, String> details = HostConfig.userDetails(AppFactory.instance().getHostConfig(), uid);
            if (details.isEmpty()) {
                throw new OrgException("no user " + uid);
            }
            return new UserInfo(new HashMap<String, Object>(details));
        }
    }
}
