/*
 * Shows a spot-check history screen: a ViewPager with a single TaskSpotCheckFragment page, under a
 * header naming the group and member filter taken from the launch Intent. The static start helpers
 * build that Intent. getCurGroupIds and getCurMember expose the filter to other components. An
 * Interaction registered through setInter receives filter-button clicks via processTask, so it
 * must be set before the button is used.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.ui.fragment.TaskSpotCheckFragment;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskSpotCheckHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvFilter;
    private ViewPager mViewPager;
    private List<String> mGroupIds = new ArrayList<>();
    private List<Group> mGroups = new ArrayList<>();
    /**
     * Stays -1 when the Intent has no cur_member_id, as with start(Context).
     */
    private long mCurMemberId = -1;
    private String mSelectedGroup = "";
    private ImageView mIvBack;
    String mGroupName = "";
    String mGroupUserName = "";
    private TextView mGroupTv;
    private TextView mExecNameTv;
    /**
     * Set through setInter; onClick calls it for filter clicks without a null check.
     */
    private Interaction listterner;
    private Map<Integer, Integer> mSelRecords = new HashMap<>();

    /**
     * Launches with an empty group list and no member, so mCurMemberId keeps -1.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, TaskSpotCheckHistoryActivity.class);
        intent.putStringArrayListExtra("group_id_list", new ArrayList<String>());
        context.startActivity(intent);
    }

    /**
     * Passes the member id and group ids that initView reads back into mCurMemberId and mGroupIds.
     */
    public static void start(Context context, long user, ArrayList<String> groupIds) {
        Intent intent = new Intent(context, TaskSpotCheckHistoryActivity.class);
        intent.putExtra("cur_member_id", user);
        intent.putStringArrayListExtra("group_id_list", groupIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_spot_check_history);
        initView();
    }

    private void initView() {
        initToolbar();
        mIvBack = (ImageView) findViewById(R.id.back_iv);
        mIvBack.setOnClickListener(this);
        mIvFilter = (ImageView) findViewById(R.id.iv_filter);
        mIvFilter.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_task);
        mGroupTv = (TextView) findViewById(R.id.tv_group);
        mExecNameTv = (TextView) findViewById(R.id.tv_exec_name);
        if (getIntent() != null) {
            // start(Context) passes an empty list: every group.
            mGroupIds = getIntent().getStringArrayListExtra("group_id_list");
            if (getIntent().hasExtra("cur_member_id")) {
                mCurMemberId = getIntent().getLongExtra("cur_member_id", -1);
            }
            // Neither start helper sets groupName or groupUserName, so these labels take the
            // defaults below unless another caller adds those extras.
            mGroupName = getIntent().getStringExtra("groupName");
            mGroupUserName = getIntent().getStringExtra("groupUserName");
            // Missing or empty names fall back to fixed labels.
            if (mGroupName == null || mGroupName.equals("")) {
                mGroupName = "\u5168\u90e8\u5c0f\u7ec4";
            }
            if (mGroupUserName == null || mGroupUserName.equals("")) {
                mGroupUserName = "\u5168\u90e8\u4eba\u5458";
            }
            mGroupTv.setText(mGroupName);
            mExecNameTv.setText(mGroupUserName);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Every position maps to the same fragment argument, and with getCount returning 1
                // only position 0 is ever requested.
                switch (position) {
                    default:
                        fragment = TaskSpotCheckFragment.getInstance(1);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports an event whenever a page is selected.
                EventAspect.triggerEvent("TFC_spot_check_history_filter", "\u62bd\u67e5\u8bb0\u5f55\u7b5b\u9009");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Filter clicks go to the registered Interaction; the back icon finishes the activity.
        if (id == R.id.iv_filter) {
            listterner.processTask();
        } else if (id == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the list field itself, not a copy; it is null when the Intent had no group_id_list
     * extra.
     */
    public List<String> getCurGroupIds() {
        return mGroupIds;
    }

    public long getCurMember() {
        return mCurMemberId;
    }

    public void setInter(Interaction listterner) {
        this.listterner = listterner;
    }
    /**
     * Callback for the filter button; processTask runs on each click of iv_filter.
     */
    public interface Interaction {
        void processTask();
    }
}
