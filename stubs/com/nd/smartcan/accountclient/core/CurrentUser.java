// Stand-in for the maker's signed-in user session.
package com.nd.smartcan.accountclient.core;

public class CurrentUser {
    private final User mUser;

    public CurrentUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    /** The user's account details (the nick name of the settings' user). */
    public User getUserInfo() throws AccountException {
        return mUser;
    }

    public MacToken getMacToken() {
        return new MacToken();
    }
}
