package com.nd.sdp.transaction.ui.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nd.app.factory.yawy.R;

/**
 * Base of the task-flow screens: the layout's toolbar as the action bar with the up arrow, and
 * the collapsing header's minimum height.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * After the next layout pass the collapsing layout gets the toolbar's height as its minimum,
     * and the task info block the same top margin, so the toolbar never covers it.
     */
    protected void adjustToolbarHeight() {
        final LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        final LinearLayout llTaskInfo = (LinearLayout) findViewById(R.id.task_info);
        final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = toolbar.getHeight();
                toolbarLayout.setMinimumHeight(height);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llTaskInfo.getLayoutParams();
                params.setMargins(0, height, 0, 0);
                llTaskInfo.requestLayout();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
