// Stand-in for the maker's content-service SDK: a stored file (directory entry) as the content
// service answers it, its id and its path in the service.
package com.nd.smartcan.content.base.bean;

import java.util.UUID;

public class Dentry {
    private final UUID mDentryId;
    private final String mPath;

    public Dentry(UUID dentryId, String path) {
        mDentryId = dentryId;
        mPath = path;
    }

    public UUID getDentryId() {
        return mDentryId;
    }

    public String getPath() {
        return mPath;
    }
}
