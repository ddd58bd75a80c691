/*
 * Tabbed log screen where a radio group switches a `ViewSwitcher` between a fill-log fragment and
 * a my-log fragment, both declared in the layout. On creation the my-log fragment is given the
 * fill-log fragment as its date-selection listener. Before every touch is dispatched, the fill-log
 * fragment decides whether the tabs are enabled. Switching to my-log hides the keyboard and asks
 * that fragment to fetch month logs if it needs to.
 */
package com.erp.android.log;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.erp.android.log.bz.LogUtil;
import com.nd.app.factory.yawy.R;
import com.nd.erp.skin.activity.ErpSkinFragmentActivity;

public class LogActivity extends ErpSkinFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Lets a caller decide, from the activity, whether tab switching should be allowed.
     */
    public interface TabsEnableBridge {
        boolean enableTabs(Activity activity);
    }

    private RadioGroup mRgTabs;
    private View mRbFillLog;
    private View mRbMyLog;

    private FillLogFragment mFillLogFragment;
    private MyLogFragment mMyLogFragment;
    private ViewSwitcher mViewSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_log_activity_log);
        mRgTabs = (RadioGroup) findViewById(R.id.rg);
        mRgTabs.setOnCheckedChangeListener(this);
        mRbFillLog = findViewById(R.id.filllog);
        mRbMyLog = findViewById(R.id.mylog);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.container);
        // The fragments come from the layout, so they can only be looked up after
        // `setContentView`.
        mFillLogFragment = (FillLogFragment) getSupportFragmentManager().findFragmentById(R.id.FillLogFragment);
        mMyLogFragment = (MyLogFragment) getSupportFragmentManager().findFragmentById(R.id.MyLogFragment);
        // Dates picked in the my-log tab are delivered to the fill-log fragment.
        mMyLogFragment.setOnDateSelectListener(mFillLogFragment);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Evaluated on every touch before dispatch, so the radio buttons are already enabled or
        // disabled when the touch reaches them.
        enableTabs(mFillLogFragment.enableTabs(LogActivity.this));
        return super.dispatchTouchEvent(ev);
    }

    void enableTabs(boolean enable) {
        mRgTabs.setEnabled(enable);
        mRbFillLog.setEnabled(enable);
        mRbMyLog.setEnabled(enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Index 0 selects fill-log and 1 selects my-log; any other value does nothing. `performClick`
     * goes through the radio group, so `onCheckedChanged` runs as it would for a real tap.
     */
    public void check(int index) {
        if (index == 0) {
            findViewById(R.id.filllog).performClick();
        } else if (1 == index) {
            findViewById(R.id.mylog).performClick();
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == R.id.filllog) {
            mViewSwitcher.showPrevious();
        } else {
            // Only the switch to my-log hides the keyboard and triggers the lazy month fetch.
            LogUtil.hideKeyboard(this);
            mViewSwitcher.showNext();
            mMyLogFragment.fetchMonthLogsIfNeed();
        }
    }

}
