/*
 * Collects the settings for a list-style picker through chained setters. A concrete subclass reads
 * them back through getters in build(). The data is a list of groups, one group per tab, and the
 * init values are matched to those groups by position. Listeners go into a final list that skips
 * null and already-added entries, so each distinct listener is held once.
 */
package com.nd.sdp.android.common.ui.picker.common.list;

import android.content.Context;

import com.nd.sdp.android.common.ui.picker.common.ICreateTabTitle;
import com.nd.sdp.android.common.ui.picker.common.IModel;
import com.nd.sdp.android.common.ui.picker.common.IOnPickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListPickerBuilder<DataModel extends IModel> {
    private Context mContext;
    private List<String> mInitValues;
    /**
     * Starts as an empty list, but setData stores whatever reference it is given, including null.
     */
    private List<List<DataModel>> mGroup = new ArrayList<>();
    private String mTitle;
    private boolean mHideTitle;
    private ICreateTabTitle mCreateTabTitle;
    private final ArrayList<IOnPickListener<DataModel>> mListeners = new ArrayList<>();

    public AbsListPickerBuilder(Context context) {
        mContext = context;
    }

    public AbsListPickerBuilder setInitValues(List<String> initValues) {
        mInitValues = initValues;
        return this;
    }

    public AbsListPickerBuilder setData(List<List<DataModel>> mData) {
        mGroup = mData;
        return this;
    }

    public AbsListPickerBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Accepts a raw listener type and finds duplicates with contains, so equality is decided by
     * equals. getListeners hands out this same backing list, not a copy.
     */
    public AbsListPickerBuilder addPickerListener(IOnPickListener listener) {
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

    public List<List<DataModel>> getData() {
        return mGroup;
    }

    public String getTitle() {
        return mTitle;
    }

    public AbsListPickerBuilder<DataModel> setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public AbsListPickerBuilder<DataModel> setHideTitle(boolean hide) {
        mHideTitle = hide;
        return this;
    }

    public boolean isHideTitle() {
        return mHideTitle;
    }

    public ICreateTabTitle getICreateTabTitle() {
        return mCreateTabTitle;
    }

    public AbsListPickerBuilder setICreateTabTitle(ICreateTabTitle createTabTitle) {
        mCreateTabTitle = createTabTitle;
        return this;
    }

    /**
     * Subclasses create the picker from the stored values, and the generic result type is inferred
     * at the call site.
     */
    public abstract <T extends ListPicker> T build();
}
