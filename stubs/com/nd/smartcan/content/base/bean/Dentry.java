// Stand-in for the maker's content service client: a stored file's entry, its id and remote path.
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
