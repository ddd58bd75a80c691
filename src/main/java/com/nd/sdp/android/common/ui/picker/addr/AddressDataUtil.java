package com.nd.sdp.android.common.ui.picker.addr;

import android.content.Context;

import com.nd.sdp.android.common.ui.picker.common.tree.ITreeModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the address data shipped with the app, and finds a path of nodes by their texts.
 * The data file (assets) holds one division a line, "code&lt;TAB&gt;name", with six-digit division
 * codes: a province ends in 0000, a city in 00, anything else is a district of the city (or,
 * without one, the province) its code begins with.
 */
public final class AddressDataUtil {
    public static final String ADDRESS_FILE = "com_nd_cmn_ui_picker_addr.txt";

    private AddressDataUtil() {
    }

    public static AddressNode loadAddress(Context context) {
        AddressNode root = new AddressNode("", "");
        Map<Integer, AddressNode> byCode = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ADDRESS_FILE), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\t");
                if (parts.length < 2 || line.startsWith("#")) {
                    continue;
                }
                int code = Integer.parseInt(parts[0].trim());
                AddressNode node = new AddressNode(parts[0].trim(), parts[1].trim());
                AddressNode parent = null;
                if (code % 10000 != 0) {
                    parent = code % 100 != 0 ? byCode.get(code / 100 * 100) : null;
                    if (parent == null) {
                        parent = byCode.get(code / 10000 * 10000);
                    }
                }
                (parent == null ? root : parent).addChild(node);
                byCode.put(code, node);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ADDRESS_FILE, e);
        }
        return root;
    }

    /**
     * Walks down from root, one name a level: out gets the child whose text is the name, until a
     * name matches no child.
     */
    @SuppressWarnings("unchecked")
    public static <D extends ITreeModel> void findNodes(List<D> out, D root, List<String> names) {
        ITreeModel node = root;
        for (int i = 0; node != null && names != null && i < names.size(); i++) {
            ITreeModel found = null;
            for (int j = 0; node.getChildren() != null && j < node.getChildren().size() && found == null; j++) {
                ITreeModel child = node.getChildren().get(j);
                if (child != null && names.get(i) != null && names.get(i).equals(child.getText())) {
                    found = child;
                }
            }
            if (found != null) {
                out.add((D) found);
            }
            node = found;
        }
    }
}
