// Stand-in for the maker's user record.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;

public class User {
    private final long mUid;
    private final String mNickName;

    public User(long uid, String nickName) {
        mUid = uid;
        mNickName = nickName;
    }

    public long getUid() {
        return mUid;
    }

    public String getNickName() {
        return mNickName;
    }

    /** The user's node in the organisation: "node_id" of the settings' "user" section. */
    public OrgNode getOrgNode() {
        long nodeId = Long.parseLong(AppFactory.instance().getHostConfig().section("user").getProperty("node_id", "0"));
        return UCDaoFactory.getInstance().newOrgNodeDao().get(UCDaoFactory.getInstance().newOrgNodeDao().getOrgId(), nodeId);
    }
}
