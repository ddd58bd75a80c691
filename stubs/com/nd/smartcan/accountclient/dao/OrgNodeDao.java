// Stand-in for the sign-in service's organisation directory: the organisation ("org_id") and its
// nodes ("nodes": node_id, node_name, additional_properties, org_exinfo) come from the "org"
// section of the host's settings.
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrgNodeDao {
    private static JSONObject org() {
        JSONObject org = AppFactory.instance().getHostConfig().raw("org");
        return org == null ? new JSONObject() : org;
    }

    public long getOrgId() {
        return org().optLong("org_id");
    }

    /** The node, or null when the organisation has no such node. */
    public OrgNode get(long orgId, long nodeId) {
        JSONObject org = org();
        JSONArray nodes = org.optJSONArray("nodes");
        if (nodes == null || org.optLong("org_id") != orgId) {
            return null;
        }
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (node.optLong("node_id") == nodeId) {
                return new OrgNode(orgId, nodeId, node.optString("node_name"),
                        map(node.optJSONObject("additional_properties")), map(node.optJSONObject("org_exinfo")));
            }
        }
        return null;
    }

    private static Map<String, Object> map(JSONObject o) {
        Map<String, Object> map = new HashMap<>();
        if (o != null) {
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, o.opt(key));
            }
        }
        return map;
    }
}
