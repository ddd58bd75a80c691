// Stand-in for the ERP service library's person information of the signed-in user, from the
// organisation service stand-in.
package com.erp.service.common;

import com.nd.smartcan.accountclient.dao.OrgNodeDao;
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
}
