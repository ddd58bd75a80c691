/*
 * An invisible activity that opens another component's page for a result and passes that result
 * back to the screen that started it. The page is named by the "goPageUri" extra, and the request
 * code comes from "requestCode".
 */
package com.erp.android.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * An invisible screen that opens another component's page for a result ("goPageUri", with
 * "requestCode") and hands the page's result back to whoever started it.
 */
public class ShadowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the page is not opened a second time; the result still
        // comes back through onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Defaults to 0 when the extra is absent.
        final int requestCode = getIntent().getIntExtra("requestCode", 0);
        AppFactory.instance().goPageForResult(new PageUri(getIntent().getStringExtra("goPageUri")), new ICallBackListener() {
            @Override
            public int getRequestCode() {
                return requestCode;
            }

            @Override
            public Activity getActivityContext() {
                return ShadowActivity.this;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data go back unchanged, whatever request code they came with.
        setResult(resultCode, data);
        finish();
    }
}
