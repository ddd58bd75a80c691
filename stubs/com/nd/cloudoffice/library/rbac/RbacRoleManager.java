// Stand-in for the cloud office library's role manager (RBAC): whether the signed-in user has left
// the company ("dismission"), from the "user" section of the host's settings.
package com.nd.cloudoffice.library.rbac;

import com.nd.smartcan.appfactory.AppFactory;

public class RbacRoleManager {
    private static final RbacRoleManager INSTANCE = new RbacRoleManager();

    public static RbacRoleManager getInstance() {
        return INSTANCE;
    }

    public boolean isDismission() {
        return Boolean.parseBoolean(AppFactory.instance().getHostConfig().section("user").getProperty("dismission", "false"));
    }
}
