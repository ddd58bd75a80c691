/*
 * Shows a dialog picker that walks down a tree, one tab per level, in a single RecyclerView. The
 * adapter is reloaded with the children of the node chosen on the previous tab, or of the root for
 * tab 0. setData resets the dialog, looks up nodes for the init strings, and opens one tab per
 * node found, or one empty tab if none is found. Choosing a node with children drops any deeper
 * tabs and adds a new empty tab, while choosing a leaf only moves the checked mark. The OK button
 * is enabled only when the deepest chosen node is a leaf.
 */
package com.nd.sdp.android.common.ui.picker.common.tree;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.android.common.ui.picker.addr.AddressDataUtil;
import com.nd.sdp.android.common.ui.picker.common.AbsPicker;
import com.nd.sdp.android.common.ui.picker.common.ICreateTabTitle;
import com.nd.sdp.android.common.ui.picker.common.IOnPickListener;

import java.util.ArrayList;
import java.util.List;

public class TreePicker<DataModel extends ITreeModel> extends AbsPicker<RecyclerView, DataModel> {
    protected RecyclerView mRecyclerView;
    /**
     * Root of the tree, whose children fill the first tab.
     */
    private DataModel mRoot;

    private final RecAdatper<DataModel> mAdapter = new RecAdatper<>();

    public TreePicker(@NonNull Context context) {
        super(context);
        initView();
    }

    public TreePicker(@NonNull Context context, @StyleRes final int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected TreePicker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    @Override
    public RecyclerView onCreateContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return mRecyclerView;
    }

    @Override
    public void resetDataAndUI() {
        super.resetDataAndUI();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void setOkBtnEnabledOrNot() {
        DataModel model = null;
        boolean enabled = false;
        // Walks the tabs from last to first to find the deepest tab that has a chosen node: for
        // example, tabs [A, B, null] give B.
        for (int i = mTabLayout.getTabCount() - 1; i >= 0; i--) {
            model = getTabDataAt(i);
            if (model != null) {
                break;
            }
        }
        if (model != null) {
            // A node with a null or empty child list counts as a leaf. If no tab has a node, the
            // button stays disabled.
            enabled = (model.getChildren() == null || model.getChildren().size() == 0);//leaf node
        }
        mTvOk.setEnabled(enabled);
    }

    private void initView() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener<DataModel>() {
            @Override
            public void onClick(DataModel unit) {
                updateTab(mTabLayout.getSelectedTabPosition(), unit);
                // Tabs after the current one belong to the previous path, so they are removed
                // before any new level is added.
                removeTabsFromIndex(mTabLayout.getSelectedTabPosition() + 1);
                if (unit.getChildren() != null && unit.getChildren().size() > 0) {
                    addTab(null);
                    // Refreshes the list for whichever tab is selected once the empty tab has been
                    // added.
                    onUpdateContentView(mTabLayout.getSelectedTabPosition());
                }
                else {
                    mAdapter.notifyItemChanged(mAdapter.getCheckedIndex());
                    mAdapter.setCheckedUnit(unit);
                    mAdapter.notifyItemChanged(mAdapter.getCheckedIndex());
                }
                setOkBtnEnabledOrNot();
            }
        });
    }

    @Override
    public List<DataModel> getTabDataListAt(int index) {
        // Siblings are reached through the chosen node's parent. A tab with no chosen node, or a
        // node with no parent, therefore yields null.
        DataModel tabData = getTabDataAt(index);
        List<DataModel> tabDataList = null;
        if (tabData != null) {
            ITreeModel parent = tabData.getParent();
            if (parent != null) {
                tabDataList = (List<DataModel>)parent.getChildren();
            }
        }
        return tabDataList;
    }

    public void setData(DataModel data, List<String> initStrings) {
        setInitValues(initStrings);
        resetDataAndUI();
        // resetDataAndUI has just cleared the adapter, so it is set again here. This line needs
        // mRecyclerView to be non-null, which it is once onCreateContentView has run.
        mRecyclerView.setAdapter(mAdapter);
        mRoot = data;
        List<DataModel> initNodes = null;
        if (initStrings != null && initStrings.size() > 0) {
            initNodes = new ArrayList<>(initStrings.size());
            // AddressDataUtil.findNodes fills initNodes from the root and the init strings, and
            // each node it adds becomes a tab below.
            AddressDataUtil.findNodes(initNodes, mRoot, initStrings);
        }
        if (initNodes != null && initNodes.size() > 0) {
            for (int i = 0; i < initNodes.size(); i++) {
                addTab(initNodes.get(i));
            }
        }
        else {
            // With no init strings, or no nodes found, the picker starts with one empty tab
            // listing the root's children.
            addTab(null);
        }
        onUpdateContentView(mTabLayout.getSelectedTabPosition());
        setOkBtnEnabledOrNot();
    }

    @Override
    public void onUpdateContentView(int tabIndex) {
        if (mRecyclerView != null) {
            DataModel checkedUnit = getTabDataAt(tabIndex);
            DataModel tabLeft;
            // The list for tab i comes from the node chosen on tab i-1. For example, tab 2 lists
            // the children of the node chosen on tab 1.
            if (tabIndex == 0) {
                tabLeft = mRoot;
            }
            else {
                tabLeft = getTabDataAt(tabIndex - 1);
            }
            if (tabLeft != null && tabLeft.getChildren() != null && tabLeft.getChildren().size() > 0) {
                mAdapter.setData((List<DataModel>) tabLeft.getChildren(), checkedUnit);
            }
            else {
                // A missing parent, or one without children, gives the adapter a null list, which
                // shows no rows.
                mAdapter.setData((List<DataModel>) (null), checkedUnit);
            }
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = lm.findFirstCompletelyVisibleItemPosition();
                int last = lm.findLastCompletelyVisibleItemPosition();
                int checkedIndex = mAdapter.getCheckedIndex();
                if (checkedIndex != -1 && (first > checkedIndex || checkedIndex > last)) {
                    mRecyclerView.scrollToPosition(checkedIndex);
                }

            }
        }
    }

    @Override
    public String onCreateTabTitle(int tabIndex, @Nullable DataModel tabData, @Nullable List<DataModel> tabDataList) {
        // Uses the node's text. It falls back to the string-resource hint when there is no node or
        // its text is empty.
        return tabData == null || TextUtils.isEmpty(tabData.getText()) ? onCreateDefaultTabTitle(tabIndex) : tabData.getText();
    }

    @Override
    public String onCreateDefaultTabTitle(int tabIndex) {
        return getContext().getResources().getString(R.string.com_nd_cmn_ui_picker_tab_hint);
    }

    /**
     * The overrides narrow the return type to Builder, so chained calls keep access to Builder's
     * own methods.
     */
    public static class Builder<DataModel extends ITreeModel> extends AbsBuilder<DataModel> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setInitValues(List<String> initValues) {
            return (Builder) super.setInitValues(initValues);
        }

        @Override
        public Builder setData(DataModel mData) {
            return (Builder) super.setData(mData);
        }

        @Override
        public Builder setOnCreateTabTitle(ICreateTabTitle createTabTitle) {
            return (Builder) super.setOnCreateTabTitle(createTabTitle);
        }

        @Override
        public Builder setContext(Context context) {
            return (Builder)super.setContext(context);
        }

        @Override
        public Builder addOnPickerListener(IOnPickListener listener) {
            return (Builder)super.addOnPickerListener(listener);
        }

        @Override
        public TreePicker build() {
            TreePicker<DataModel> picker = null;
            if (getContext() != null) {
                picker = new TreePicker<>(getContext(), R.style.NDAddrDlg);
                // An empty or null title is not applied, so the picker keeps whatever title it
                // already has.
                if (!TextUtils.isEmpty(getTitle())) {
                    picker.setTitle(getTitle());
                }
                if (isHideTitle()) {
                    picker.setTitleVisible(false);
                }
                picker.setOnCreateTabTitle(getICreateTabTitle());
                picker.addOnPickListeners(getListeners());
                DataModel root = getData();
                // Extra nodes are appended into the root's own child list, which changes the tree
                // that was passed in. This happens only when both the root and its child list
                // exist.
                if (root != null && root.getChildren() != null && getAddtionalData() != null && getAddtionalData().size() > 0){
                    root.getChildren().addAll(getAddtionalData());
                }
                picker.setData(root, getInitValues());
            }
            return picker;
        }
    }
}
