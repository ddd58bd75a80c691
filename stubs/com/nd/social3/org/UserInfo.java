// Stand-in for the org SDK's user record.
package com.nd.social3.org;

import java.util.Map;

public class UserInfo {
    private final Map<String, Object> mExtInfo;

    public UserInfo(Map<String, Object> extInfo) {
        mExtInfo = extInfo;
    }

    public Map<String, Object> getExtInfo() {
        return mExtInfo;
    }
}
