// Stand-in for the maker's sign-in service: the current user comes from the "user" section of
// the host's settings (uid, nick_name); a uid of 0 or none means nobody is signed in.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.CurrentUser;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

public class UCManager {
    private static final UCManager INSTANCE = new UCManager();

    public static UCManager getInstance() {
        return INSTANCE;
    }

    public CurrentUser getCurrentUser() {
        HostConfig.Bean user = AppFactory.instance().getHostConfig().section("user");
        long uid = Long.parseLong(user.getProperty("uid", "0"));
        return uid == 0 ? null : new CurrentUser(new User(uid, user.getProperty("nick_name", "")));
    }

    public long getCurrentUserId() {
        CurrentUser user = getCurrentUser();
        return user == null ? 0 : user.getUser().getUid();
    }

    /**
     * Brings the session's server time up to date; the stand-in's server is this machine's clock,
     * so there is nothing to fetch.
     */
    public boolean updateServerTime() {
        return getCurrentUser() != null;
    }
}
