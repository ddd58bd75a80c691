package com.nd.sdp.transaction.ui.activity;

import android.app.ProgressDialog;

import com.nd.app.factory.yawy.R;

/**
 * A BaseActivity that shows a modal progress dialog while it works.
 */
public class LoadingBaseActivity extends BaseActivity {

    private ProgressDialog mLoadingDialog;

    protected void showLoading() {
        showLoading(getString(R.string.transaction_loading));
    }

    protected void showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
