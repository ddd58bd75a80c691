// Stand-in for the organisation service's node record.
package com.nd.social3.org;

import java.util.Map;

public class OrgNodeInfo {
    private final String mNodeName;
    private final Map<String, Object> mExtInfo;

    public OrgNodeInfo(String nodeName, Map<String, Object> extInfo) {
        mNodeName = nodeName;
        mExtInfo = extInfo;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public Map<String, Object> getExtInfo() {
        return mExtInfo;
    }
}
