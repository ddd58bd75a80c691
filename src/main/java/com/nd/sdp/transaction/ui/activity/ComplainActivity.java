/*
 * Shows either one list of the user's own appeals or, in audit mode, two tabs of appeals to audit,
 * chosen by a boolean extra that start sets. In audit mode a FragmentPagerAdapter builds one
 * MyComplainAuditFragment per tab. The fragments report through onAuditState whether the appeal
 * just opened may still change, and onActivityResult uses that, together with the current tab, to
 * decide whether to post the refresh event.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.ui.fragment.MyComplainAuditFragment;
import com.nd.sdp.transaction.ui.fragment.MyComplainFragment;

/**
 * The appeals screen: my appeals (MyComplainFragment), or with audit the appeals I audit, pending
 * and audited (MyComplainAuditFragment). The appeal web pages answer request 17 here; an answer
 * that may have changed appeals reloads the lists (event_refresh_my_complain).
 */
public class ComplainActivity extends BaseActivity implements MyComplainAuditFragment.OnFragmentInteraction {

    private static final String EXTRA_AUDIT = "audit";
    /**
     * The tab titles, in page order: index 0 is pending and index 1 is audited. getCount and
     * getPageTitle both read this array, so adding a title adds a tab.
     */
    private static final int[] AUDIT_TITLES = {R.string.transaction_complain_audit_pending, R.string.transaction_complain_audit_audited};

    private boolean mAudit;
    private ViewPager mViewPager;
    /** Whether the audited appeal last opened failed, so that its audit may still change. */
    private boolean mAuditMayChange;

    public static void start(Context context, boolean audit) {
        Intent starter = new Intent(context, ComplainActivity.class);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(EXTRA_AUDIT, audit);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_complain);
        mAudit = getIntent().getBooleanExtra(EXTRA_AUDIT, false);
        setTitle(mAudit ? R.string.transaction_complain_audit_title : R.string.transaction_complain_title);
        initToolbar();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp_task);
        if (!mAudit) {
            tabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            // After a recreation the fragment manager restores the existing fragment, so adding
            // one again would stack a second list.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MyComplainFragment()).commit();
            }
            return;
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position (0 or 1) tells the fragment which tab it shows.
                return MyComplainAuditFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return AUDIT_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(AUDIT_TITLES[position]);
            }
        });
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onAuditState(boolean auditMayChange) {
        mAuditMayChange = auditMayChange;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs only for the appeal request with a result Intent. It also needs one of
        // these: the screen is not in audit mode, the pending tab (item 0) is showing, or the last
        // audited appeal may still change. For example, on the audited tab (item 1) with
        // mAuditMayChange false, nothing is posted.
        if (requestCode == Constants.REQUEST_CODE_H5_COMPLAIN && data != null
                && (!mAudit || mViewPager.getCurrentItem() == 0 || mAuditMayChange)) {
            EventBus.postEvent("event_refresh_my_complain");
        }
    }
}
