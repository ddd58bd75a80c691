// Stand-in for the organisation service's interface.
package com.nd.social3.org;

public interface IOrgManager {
    UserInfo getUserInfo(long uid) throws OrgException;

    OrgNodeInfo getOrgNodeInfo(long orgId, long nodeId) throws OrgException;
}
