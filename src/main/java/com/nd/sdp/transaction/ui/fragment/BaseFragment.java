/*
 * Base for fragments that build their view in one pass: onCreateView inflates it through
 * initContentView, then runs bindView, initData and bindData in that order and returns the
 * inflated view. mActivity is kept from onAttach, which the fragment lifecycle runs before
 * onCreateView, so all the subclass hooks can use it.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the task-flow fragments: the view is inflated, its children looked up, then the data
 * loaded and bound, all in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = initContentView(inflater, container);
        bindView();
        initData();
        bindData();
        return mView;
    }

    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindView();

    protected void initData() {
    }

    protected void bindData() {
    }

    /**
     * Searches only the view returned by initContentView, so it works from bindView onward and not
     * before onCreateView has set mView.
     */
    protected View searchViewById(int id) {
        return mView.findViewById(id);
    }
}
