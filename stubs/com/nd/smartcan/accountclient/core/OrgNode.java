// Stand-in for the sign-in service's organisation node (a department).
package com.nd.smartcan.accountclient.core;

import java.util.Map;

public class OrgNode {
    private final long mOrgId;
    private final long mNodeId;
    private final String mNodeName;
    private final Map<String, Object> mAdditionalProperties;
    private final Map<String, Object> mOrgExinfo;

    public OrgNode(long orgId, long nodeId, String nodeName, Map<String, Object> additionalProperties, Map<String, Object> orgExinfo) {
        mOrgId = orgId;
        mNodeId = nodeId;
        mNodeName = nodeName;
        mAdditionalProperties = additionalProperties;
        mOrgExinfo = orgExinfo;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public Map<String, Object> getAdditionalProperties() {
        return mAdditionalProperties;
    }

    public Map<String, Object> getOrgExinfo() {
        return mOrgExinfo;
    }
}
