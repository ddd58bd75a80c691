// Stand-in for the cloud-office library's MVP fragment: creates the presenter, attaches the
// fragment as its view, then runs loadViewLayout, bindViews, processLogic and setListener;
// onVisible runs when the fragment becomes visible to the user again (shown or set visible).
package com.nd.cloudoffice.library.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseMvpFragment<P extends BasePresenter<V>, V extends BaseMvpView> extends Fragment {
    protected P mPresenter;
    protected Context mContext;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        mRootView = loadViewLayout(inflater, container);
        bindViews(mRootView);
        processLogic();
        setListener();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRootView != null) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRootView != null) {
            onVisible();
        }
    }

    protected abstract P createPresenter();

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup viewGroup);

    protected abstract void bindViews(View rootView);

    protected abstract void processLogic();

    protected abstract void setListener();

    protected void onVisible() {
    }
}
