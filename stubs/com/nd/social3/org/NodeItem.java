// Stand-in for the organisation service's membership of a user in a node.
package com.nd.social3.org;

public class NodeItem {
    private final long mNodeId;

    public NodeItem(long nodeId) {
        mNodeId = nodeId;
    }

    public long getNodeId() {
        return mNodeId;
    }
}
