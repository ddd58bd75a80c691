package com.nd.sdp.android.common.ui.picker.common.tree;

import com.nd.sdp.android.common.ui.picker.common.IModel;

import java.util.List;

/**
 * A node of the tree a TreePicker walks: no children (null or empty) makes it a leaf.
 */
public interface ITreeModel extends IModel {
    List<ITreeModel> getChildren();

    ITreeModel getParent();
}
