// Stand-in for the ERP service library's person information of the signed-in user, from the
// organisation service stand-in; the ids, names and department of the signed-in UC user come from
// its entry in the settings' "users" section.
package com.erp.service.common;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;
import com.nd.social3.org.UserInfo;

public class CloudPersonInfoBz {
    /** The organisation of the node, or 0 when no organisation holds it. */
    public static long getOrgIdByNodeId(long nodeId) {
        OrgNodeDao dao = new OrgNodeDao();
        return dao.get(dao.getOrgId(), nodeId) == null ? 0 : dao.getOrgId();
    }

    /** The id of the user's organisation, as text. */
    public static String getOrgObjectId(UserInfo userInfo) {
        return userInfo == null ? null : String.valueOf(userInfo.getOrgId());
    }

    private static String detail(String key) {
        String value = HostConfig.userDetails(AppFactory.instance().getHostConfig(), UCManager.getInstance().getCurrentUserId()).get(key);
        return value == null ? "" : value;
    }

    public static String getUserId() {
        return String.valueOf(UCManager.getInstance().getCurrentUserId());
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
