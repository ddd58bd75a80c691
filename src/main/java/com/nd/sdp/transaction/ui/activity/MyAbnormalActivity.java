package com.nd.sdp.transaction.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.ui.fragment.MyAbnormalFragment;

/**
 * My exception reports: the unsolved and the solved tab, each a MyAbnormalFragment.
 */
public class MyAbnormalActivity extends BaseActivity {

    private static final int[] TITLES = {R.string.transaction_abnormal_unsolved, R.string.transaction_abnormal_solved};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_my_abnormal);
        initToolbar();
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_task);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyAbnormalFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
