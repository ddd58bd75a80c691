// Stand-in for the maker's MVP library (cloud office common SDK): the screen base. onCreate sets
// mContext, makes the presenter and attaches the screen to it as its view, then calls loadIntent,
// loadViewLayout, bindViews, setListener and processLogic in this order; onDestroy detaches.
package com.nd.cloudoffice.common.sdk.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class BaseMvpActivity<P extends BaseMvpPresenter<V>, V> extends AppCompatActivity {
    protected P mPresenter;
    protected Context mContext;

    protected abstract P createPresenter();

    protected abstract void loadViewLayout();

    protected abstract void loadIntent();

    protected abstract void bindViews();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void setListener();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        loadIntent();
        loadViewLayout();
        bindViews();
        setListener();
        processLogic(savedInstanceState);
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
