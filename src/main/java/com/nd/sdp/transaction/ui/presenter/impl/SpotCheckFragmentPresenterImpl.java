package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.CountListModel;
import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.sdk.bean.SpotRule;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ISpotCheckFragmentPresenter;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The spot-check list: the tasks of a period a page at a time, or a random sample, with the
 * number of matches; and the spot-check rules.
 */
public class SpotCheckFragmentPresenterImpl extends BasePresenterImpl implements ISpotCheckFragmentPresenter {

    private final IView mView;
    private boolean mNeedToast;

    public SpotCheckFragmentPresenterImpl(IView view) {
        mView = view;
    }

    /** Whether the next random sample tells the user when it fails or finds nothing. */
    public void setNeedToast(boolean needToast) {
        mNeedToast = needToast;
    }

    /**
     * Page 0 (and every random sample) replaces the list, a later page appends. The page that
     * reaches the total, and every random sample, ends the loading of more.
     */
    @Override
    public void getSpotCheckTask(final boolean isRandomType, final int size, final int page, long startTime, long endTime, String groupId) {
        mCompositeSubscription.add(TransactionHttpCom.getSpotCheckTask(isRandomType, size, page, startTime, endTime, groupId)
                .subscribe(new Subscriber<CountListModel<SpotCheckInfo>>() {
                    @Override
                    public void onCompleted() {
                        mView.setRefreshingFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setRefreshingFinish();
                        if (!isRandomType || mNeedToast) {
                            mView.toast(string(R.string.transaction_spot_check_get_fail));
                        }
                    }

                    @Override
                    public void onNext(CountListModel<SpotCheckInfo> result) {
                        List<SpotCheckInfo> items = result == null || result.getItems() == null
                                ? new ArrayList<SpotCheckInfo>() : result.getItems();
                        if (isRandomType || page == 0) {
                            mView.bindListData(items);
                        } else {
                            mView.appendListData(items);
                        }
                        int total = result == null ? 0 : result.getCount();
                        mView.totalSize(total);
                        if (isRandomType || page * size + items.size() >= total) {
                            mView.setLoadFinish();
                        }
                        if (isRandomType && mNeedToast && items.isEmpty()) {
                            mView.toast(string(R.string.transaction_spot_check_none));
                        }
                    }
                }));
    }

    /** The rules, for the view to show; a failure is told only when the user asked (isPeriod). */
    @Override
    public void getSpotCheckReason(final boolean isPeriod) {
        mCompositeSubscription.add(TransactionHttpCom.getCheckRules().subscribe(new Subscriber<CountListModel<SpotRule>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (isPeriod) {
                    mView.toast(string(R.string.transaction_spot_check_rules_fail));
                }
            }

            @Override
            public void onNext(CountListModel<SpotRule> result) {
                mView.getReason(result == null || result.getItems() == null ? new ArrayList<SpotRule>() : result.getItems());
            }
        }));
    }

    private static String string(int resId) {
        return AppFactory.instance().getApplicationContext().getString(resId);
    }
}
