package com.nd.sdp.android.common.ui.picker.addr;

import com.nd.sdp.android.common.ui.picker.common.tree.ITreeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A province, city or district of the address data (or the unnamed root above the provinces),
 * with its division code.
 */
public class AddressNode implements ITreeModel {
    private final String mCode;
    private final String mText;
    private AddressNode mParent;
    private List<ITreeModel> mChildren;

    public AddressNode(String code, String text) {
        mCode = code;
        mText = text;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public List<ITreeModel> getChildren() {
        return mChildren;
    }

    @Override
    public ITreeModel getParent() {
        return mParent;
    }

    void addChild(AddressNode child) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        child.mParent = this;
        mChildren.add(child);
    }
}
