/*
 * Shows a dialog picker where each tab offers one flat list taken from a list of groups. It uses a
 * single RecyclerView and one adapter that is refilled for each tab. setData creates one tab per
 * group and preselects the item whose text equals the init string at the same position, then moves
 * to the first tab without a choice. A row click records the choice on the current tab, moves the
 * checked highlight, refreshes the OK button and jumps on to the next tab without a choice. Tab
 * changes arrive in onUpdateContentView, which loads that tab's group and scrolls to its checked
 * row.
 */
package com.nd.sdp.android.common.ui.picker.common.list;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.android.common.ui.picker.common.AbsPicker;
import com.nd.sdp.android.common.ui.picker.common.IModel;
import com.nd.sdp.android.common.ui.picker.common.tree.IOnItemClickListener;
import com.nd.sdp.android.common.ui.picker.common.tree.RecAdatper;

import java.util.ArrayList;
import java.util.List;

public class ListPicker<DataModel extends IModel> extends AbsPicker<RecyclerView, DataModel> {
    protected RecyclerView mRecyclerView;

    /**
     * Groups in tab order: index i holds the options shown on tab i.
     */
    private final List<List<DataModel>> mData = new ArrayList<>();
    private final RecAdatper<DataModel> mAdapter = new RecAdatper();

    public ListPicker(@NonNull Context context) {
        super(context);
        initView();
    }

    protected ListPicker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public ListPicker(@NonNull Context context, @StyleRes final int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener<DataModel>() {
            @Override
            public void onClick(DataModel unit) {
                updateTab(mTabLayout.getSelectedTabPosition(), unit);
                // The old checked row is refreshed before the checked unit changes and the new row
                // after, so both rows redraw with the correct colour and icon.
                mAdapter.notifyItemChanged(mAdapter.getCheckedIndex());
                mAdapter.setCheckedUnit(unit);
                mAdapter.notifyItemChanged(mAdapter.getCheckedIndex());
                setOkBtnEnabledOrNot();
                jumpToUnCheckedTab();
            }
        });
    }

    private void jumpToUnCheckedTab() {
        // Searches the tabs in a circle, starting with the one after the selected tab, and selects
        // the first tab whose data is null. For example, with 3 tabs and tab 2 selected it checks
        // 0, 1, 2 in that order. If every tab has data, nothing changes.
        int index = mTabLayout.getSelectedTabPosition() + 1;
        if (mTabLayout.getTabCount() > 0) {
            index %= mTabLayout.getTabCount();
        }
        // The loop is bounded by the tab count, so each tab is checked at most once, and the loop
        // does not run when there are no tabs.
        for (int i = 0; mTabLayout.getTabCount() > 0 && i < mTabLayout.getTabCount() && index >= 0 && index < mTabLayout.getTabCount(); i++) {
            DataModel unit = getTabDataAt(index);
            if (unit == null) {
                mTabLayout.getTabAt(index).select();
                return;
            }
            index += 1;
            index %= mTabLayout.getTabCount();
        }
    }

    @Override
    public String onCreateTabTitle(int tabIndex, @Nullable DataModel tabData, @Nullable List<DataModel> tabDataList) {
        return null;
    }

    @Override
    public String onCreateDefaultTabTitle(int tabIndex) {
        return "请选择";
    }

    @Override
    public RecyclerView onCreateContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return mRecyclerView;
    }

    public ListPicker setData(List<List<DataModel>> list, List<String> initStrings) {
        mData.clear();
        if (list != null && list.size() > 0) {
            mData.addAll(list);
        }
        List<DataModel> checkedItems = new ArrayList<>(mData.size());
        // Matches init strings to groups by index and stops at the shorter of the two lists. A
        // null string, or one that equals no item's text, leaves null for that group. For example,
        // groups [[A,B],[C,D]] with init ["B"] give [B, null] after padding.
        for (int i = 0; initStrings != null && i < initStrings.size() && i < mData.size(); i++) {
            String text = initStrings.get(i);
            List<DataModel> oneList = mData.get(i);
            DataModel itemChecked = null;
            for (int j = 0; oneList != null && j < oneList.size(); j++) {
                DataModel item = oneList.get(j);
                if (text != null && text.equals(item.getText())) {
                    itemChecked = item;
                    break;
                }
            }
            checkedItems.add(itemChecked);
        }
        // Pads with nulls so there is exactly one entry per group. The match loop is bounded by
        // mData.size(), so this count is never negative.
        int toAdd = mData.size() - checkedItems.size();
        for (int t = 0; t < toAdd; t++) {
            checkedItems.add(null);
        }
        for (int z = 0; z < mData.size() && z < checkedItems.size(); z++) {
            // Adds one tab per group, carrying the preselected item or null.
            addTab(checkedItems.get(z));
        }
        jumpToUnCheckedTab();
        return this;
    }

    @Override
    public List<DataModel> getTabDataListAt(int index) {
        List<DataModel> dataList = null;
        if (mData.size() > index && index >= 0) {
            dataList = mData.get(index);
        }
        return dataList;
    }

    @Override
    public void resetDataAndUI() {
        super.resetDataAndUI();
        mData.clear();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onUpdateContentView(int tabIndex) {
        if (mRecyclerView != null) {
            // Only the final group is flagged as the last page, which is what lets the adapter
            // auto-check a single-item group there.
            mAdapter.setIsLastPage((tabIndex == mData.size() - 1));
            mAdapter.setData(getTabDataListAt(tabIndex), getTabDataAt(tabIndex));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            setOkBtnEnabledOrNot();
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = lm.findFirstCompletelyVisibleItemPosition();
                int last = lm.findLastCompletelyVisibleItemPosition();
                int checkedIndex = mAdapter.getCheckedIndex();
                // Scrolls only when the checked row is not fully visible. A value of -1 means the
                // group has no checked row.
                if (checkedIndex != -1 && (first > checkedIndex || checkedIndex > last)) {
                    mRecyclerView.scrollToPosition(checkedIndex);
                }

            }
        }
    }

    /**
     * build returns null when no context is set. The title, listeners and tab-title creator are
     * applied before setData creates the tabs.
     */
    public static class Builder<DataModel extends IModel> extends AbsListPickerBuilder<DataModel> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public ListPicker<DataModel> build() {
            ListPicker<DataModel> picker = null;
            if (getContext() != null) {
                picker = new ListPicker<>(getContext(), R.style.NDAddrDlg);
                picker.setTitle(getTitle());
                if (isHideTitle()) {
                    picker.setTitleVisible(false);
                }
                picker.setOnCreateTabTitle(getICreateTabTitle());
                picker.addOnPickListeners(getListeners());
                picker.setData(getData(), getInitValues());
            }
            return picker;
        }
    }
}
