/*
 * Hosts the user's own complaint lists in three swipeable tabs, each titled with a count from the
 * presenter's appeal statistics. bindView builds a pager of MyComplainListFragment pages for
 * states 0, 1 and 3, links it to the tab layout and requests the statistics. The presenter returns
 * the statistics through bindStatisticsData. A refresh-my-complain bus event asks for new counts
 * again and shows a success toast chosen by the current tab. Child lists call refreshStatistics
 * when they are pulled to refresh.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.AppealStatistics;
import com.nd.sdp.transaction.ui.presenter.IComplainCountPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.ComplainCountPresenterImpl;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;

public class MyComplainFragment extends BaseFragment implements IComplainCountPresenter.IView {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Created in bindView. refreshStatistics and onDestroy both call it, so neither may run before
     * bindView.
     */
    private ComplainCountPresenterImpl mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_my_complain, container, false);
    }

    /**
     * On a refresh-my-complain event it asks for the counts again. It then shows the
     * cancel-success toast when the first tab is showing and the submit-success toast when the
     * third tab is showing. The second tab gets no toast. The null checks cover a pager that has
     * not been assigned yet.
     */
    private EventReceiver mEventReceiver = new EventReceiver<Object>() {

        @Override
        public void onEvent(String event, Object object) {
            if ("event_refresh_my_complain".equals(event)) {
                refreshStatistics();
                if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
                    ToastUtils.display(getActivity(), R.string.transaction_complain_cancel_success);
                } else if (mViewPager != null && mViewPager.getCurrentItem() == 2) {
                    ToastUtils.display(getActivity(), R.string.transaction_complain_submit_success);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(mEventReceiver);
        mPresenter.onDestroy();
    }

    @Override
    protected void bindView() {
        // Registered first in bindView and unregistered in onDestroy.
        EventBus.registerReceiver(mEventReceiver);
        mPresenter = new ComplainCountPresenterImpl(this);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_complain);
        // Three pages, and getItem maps positions 0, 1 and 2 to list states 0, 1 and 3, so the
        // third tab uses state 3, not 2.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = MyComplainListFragment.getInstance(0);
                        break;
                    case 1:
                        fragment = MyComplainListFragment.getInstance(1);
                        break;
                    case 2:
                        fragment = MyComplainListFragment.getInstance(3);
                        break;
                    default:
                        // Unreachable while getCount returns 3. It falls back to state 0.
                        fragment = MyComplainListFragment.getInstance(0);
                        break;
                }
                return fragment;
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
                if (position == 0) {
                    EventAspect.triggerEvent("TFC_mine_appeal_type_going", "进行中列表");
                } else if (position == 1) {
                    EventAspect.triggerEvent("TFC_mine_appeal_type_done", "已完成列表");
                } else if (position == 2) {
                    EventAspect.triggerEvent("TFC_mine_appeal_type_cancel", "已撤销列表");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linking the pager creates the tabs from the adapter, so the getTabAt calls in
        // bindStatisticsData only find tabs after this line.
        mTabLayout.setupWithViewPager(mViewPager);
        // Labels the tabs with the counts of a freshly constructed AppealStatistics until the
        // presenter's answer replaces them.
        bindStatisticsData(new AppealStatistics());
        refreshStatistics();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Caps the displayed count: 99 stays "99", and 100 or more becomes "99+".
     */
    private String formatNumber(int number) {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public void bindStatisticsData(AppealStatistics statistic) {

        // Fills each tab's format string with one capped count, in order in progress, finished and
        // cancelled. Nothing happens before the tab layout is bound.
        if (mTabLayout != null) {
            mTabLayout.getTabAt(0).setText(String.format(getString(R.string.transaction_complain_doing), formatNumber(statistic.getUnderwayCount())));
            mTabLayout.getTabAt(1).setText(String.format(getString(R.string.transaction_complain_finish), formatNumber(statistic.getFinishCount())));
            mTabLayout.getTabAt(2).setText(String.format(getString(R.string.transaction_complain_revoke), formatNumber(statistic.getCancelCount())));
        }
    }

    /**
     * Public so that child lists can ask for fresh counts. The result comes back through
     * bindStatisticsData.
     */
    public void refreshStatistics() {
        mPresenter.getAppealStatistics();
    }
}
