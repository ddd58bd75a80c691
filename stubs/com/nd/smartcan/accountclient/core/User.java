// Stand-in for the maker's user record. Users other than the signed-in one, and everybody's org
// details (real_name, workid, org_user_code, ...), come from the "users" section of the host's
// settings, keyed by uid.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** The user's org details from the settings; empty when the user is not listed. */
    public Map<String, Object> getOrgExInfo() {
        return new HashMap<String, Object>(HostConfig.userDetails(AppFactory.instance().getHostConfig(), mUid));
    }

    /** The listed users among the given uids, in the given order. */
    public static List<User> getUserInfo(long[] uids, Object option) {
        List<User> users = new ArrayList<>();
        for (long uid : uids) {
            Map<String, String> details = HostConfig.userDetails(AppFactory.instance().getHostConfig(), uid);
            if (!details.isEmpty()) {
                users.add(new User(uid, details.get("nick_name")));
            }
        }
        return users;
    }
}
