// Stand-in for the maker's content service (CS) client: download addresses of the files kept by the
// content service, which the environment's "cs_url" setting places (the content-service stand-in
// server.cs.ContentServer on this machine).
package com.nd.smartcan.content;

import com.nd.smartcan.appfactory.AppFactory;

public class CsManager {
    public enum CS_FILE_SIZE {
        SIZE_160, SIZE_320, SIZE_960
    }

    /** The content service's base address (no trailing "/"). */
    public static String getCsDownPreHost() {
        return AppFactory.instance().getEnvironment("cs_url", "");
    }

    public static String getDownCsUrlByRangeDen(String dentryId) {
        return getCsDownPreHost() + "/download?dentryId=" + dentryId;
    }

    /** The address of a picture's thumbnail of the given size. */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE size) {
        return getDownCsUrlByRangeDen(dentryId) + "&size=" + size.name().substring("SIZE_".length());
    }

    public static String getDownCsUrlByStatic(String path) {
        return getCsDownPreHost() + "/static" + (path.startsWith("/") ? "" : "/") + path;
    }
}
