// Stand-in for the host's registry of files handed to web pages: a page refers to a native file
// by the uuid it gets for the file's uri; the same uri keeps its uuid.
package com.nd.smartcan.commons.util.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class JsTempFileManager {
    private static final JsTempFileManager INSTANCE = new JsTempFileManager();

    private final Map<String, String> mUuids = new HashMap<>();

    public static JsTempFileManager instance() {
        return INSTANCE;
    }

    public synchronized String getUUid(String uri) {
        String uuid = mUuids.get(uri);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mUuids.put(uri, uuid);
        }
        return uuid;
    }
}
