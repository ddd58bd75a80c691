// Stand-in for the ERP user library's signed-in person: the UC user of the host, with the
// person, company and department details of its entry in the settings' "users" section.
package com.erp.service.common;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.CurrentUser;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

public class CloudPersonInfoBz {
    private static long uid() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? 0 : user.getUser().getUid();
    }

    private static String detail(String key) {
        String value = HostConfig.userDetails(AppFactory.instance().getHostConfig(), uid()).get(key);
        return value == null ? "" : value;
    }

    public static String getUserId() {
        return String.valueOf(uid());
    }

    public static String getPersonId() {
        return detail("person_id");
    }

    public static String getComId() {
        return detail("com_id");
    }

    public static String getPersonName() {
        return detail("real_name");
    }

    public static String getOrgUserName() {
        return detail("real_name");
    }

    public static String getDeptId() {
        return detail("dept_code");
    }

    public static String getDeptName() {
        return detail("dept_name");
    }
}
