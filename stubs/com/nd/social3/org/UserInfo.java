// Stand-in for the organisation service's user record: the user's organisation and nodes.
package com.nd.social3.org;

import java.util.List;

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
}
