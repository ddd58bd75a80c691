/*
 * Collects the settings for a tree picker through chained setters, which a concrete subclass reads
 * back in build(). The data is either a single root node passed to setData or extra nodes gathered
 * by addData. Each of these calls clears what the other stored, so whichever was called last
 * decides what is kept. Listeners are stored once each, and null is skipped.
 */
package com.nd.sdp.android.common.ui.picker.common.tree;

import android.content.Context;

import com.nd.sdp.android.common.ui.picker.common.ICreateTabTitle;
import com.nd.sdp.android.common.ui.picker.common.IOnPickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBuilder<DataModel extends ITreeModel> {
    private Context mContext;
    private List<String> mInitValues;
    private DataModel mData;
    private List<DataModel> mAdditionalData = new ArrayList<>();
    private String mTitle;
    private boolean mHideTitle;
    private ICreateTabTitle mCreateTabTitle;
    private final ArrayList<IOnPickListener<DataModel>> mListeners = new ArrayList<IOnPickListener<DataModel>>();

    public AbsBuilder(Context context) {
        mContext = context;
    }

    public AbsBuilder setInitValues(List<String> initValues) {
        mInitValues = initValues;
        return this;
    }

    public AbsBuilder setData(DataModel mData) {
        this.mData = mData;
        mAdditionalData.clear();
        return this;
    }

    public AbsBuilder addData(List<DataModel> list) {
        // Stops at the first null element, so anything after it is ignored: for example, [a, null,
        // b] adds only a. Nodes already present, compared with equals, are not added again.
        for (int i = 0; list != null && i < list.size() && list.get(i) != null; i++) {
            if (!mAdditionalData.contains(list.get(i))) {
                mAdditionalData.add(list.get(i));
            }
        }
        // Clears the root, so build sees no root unless setData is called later.
        mData = null;
        return this;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<DataModel> getAddtionalData() {
        return mAdditionalData;
    }

    public AbsBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Takes a raw listener type and detects duplicates with contains.
     */
    public AbsBuilder addOnPickerListener(IOnPickListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return this;
    }

    public List<IOnPickListener<DataModel>> getListeners() {
        return mListeners;
    }

    public Context getContext() {
        return mContext;
    }

    public List<String> getInitValues() {
        return mInitValues;
    }

    public DataModel getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public AbsBuilder<DataModel> setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public AbsBuilder<DataModel> setHideTitle(boolean hide) {
        mHideTitle = hide;
        return this;
    }

    public boolean isHideTitle() {
        return mHideTitle;
    }

    public ICreateTabTitle getICreateTabTitle() {
        return mCreateTabTitle;
    }

    public AbsBuilder setOnCreateTabTitle(ICreateTabTitle createTabTitle) {
        mCreateTabTitle = createTabTitle;
        return this;
    }

    public abstract <T extends TreePicker> T build();
}
