// Stand-in for the organisation service (the newer "UC1" one): it answers from the same
// organisation directory as the sign-in service stand-in (the "org" section of the host's
// settings); the signed-in user belongs to the node "node_id" of the "user" section.
package com.nd.social3.org;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Org {
    private static final IOrgManager MANAGER = new IOrgManager() {
        @Override
        public UserInfo getUserInfo(long uid) throws OrgException {
            if (UCManager.getInstance().getCurrentUser() == null
                    || UCManager.getInstance().getCurrentUser().getUser().getUid() != uid) {
                throw new OrgException("no user " + uid);
            }
            long nodeId = Long.parseLong(AppFactory.instance().getHostConfig().section("user").getProperty("node_id", "0"));
            return new UserInfo(uid, new OrgNodeDao().getOrgId(), Collections.singletonList(new NodeItem(nodeId)));
        }

        @Override
        public OrgNodeInfo getOrgNodeInfo(long orgId, long nodeId) throws OrgException {
            OrgNode node = new OrgNodeDao().get(orgId, nodeId);
            if (node == null) {
                throw new OrgException("no node " + orgId + "/" + nodeId);
            }
            Map<String, Object> ext = new HashMap<>(node.getAdditionalProperties());
            ext.putAll(node.getOrgExinfo());
            return new OrgNodeInfo(node.getNodeName(), ext);
        }
    };

    public static IOrgManager getIOrgManager() {
        return MANAGER;
    }
}
