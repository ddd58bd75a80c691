// Stand-in for the organisation service's user record: the user's organisation and nodes; its
// extra details (real_name, workid, ...) are the user's entry in the settings' "users" section.
package com.nd.social3.org;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo {
    private final long mUid;
    private final long mOrgId;
    private final List<NodeItem> mNodeItems;

    public UserInfo(long uid, long orgId, List<NodeItem> nodeItems) {
        mUid = uid;
        mOrgId = orgId;
        mNodeItems = nodeItems;
    }

    public long getUid() {
        return mUid;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public List<NodeItem> getNodeItems() {
        return mNodeItems;
    }

    public Map<String, Object> getExtInfo() {
        return new HashMap<String, Object>(HostConfig.userDetails(AppFactory.instance().getHostConfig(), mUid));
    }
}
