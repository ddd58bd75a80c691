// Stand-in for the cloud-office library's base screen: onCreate runs the hooks in order
// loadIntent, loadViewLayout, bindViews, processLogic, setListener.
package com.nd.cloudoffice.library.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        beforeViews();
        loadIntent();
        loadViewLayout();
        bindViews();
        processLogic(savedInstanceState);
        setListener();
    }

    void beforeViews() {
    }

    protected abstract void loadViewLayout();

    protected abstract void loadIntent();

    protected abstract void bindViews();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void setListener();

    public void back() {
        finish();
    }
}
