// Stand-in for the organisation service's interface.
package com.nd.social3.org;

import com.nd.smartcan.frame.exception.DaoException;

public interface IOrgManager {
    UserInfo getUserInfo(long uid) throws OrgException, DaoException;

    OrgNodeInfo getOrgNodeInfo(long orgId, long nodeId) throws OrgException;
}
