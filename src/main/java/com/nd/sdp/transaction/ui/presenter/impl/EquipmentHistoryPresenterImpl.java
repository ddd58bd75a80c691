/*
 * Fetches the tasks recorded for one address and passes them to the view as its finished-task
 * history. Inside flatMap, RxUtil.toObservable unpacks the server's Unclaimed wrapper and mirrors
 * its items into mFinishList. The subscriber then turns loading off and delivers the list. cancel
 * drops any request still pending.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Unclaimed;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IEquipmentHistoryPresenter;
import com.nd.sdp.transaction.utils.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 设备历史任务
 */

public class EquipmentHistoryPresenterImpl extends BasePresenterImpl implements IEquipmentHistoryPresenter {
    private static final String TAG = EquipmentHistoryPresenterImpl.class.getName();
    private IView mView;
    /**
     * Holds the items of the last response that carried a non-null items list. A response with
     * null items leaves the previous contents in place.
     */
    private List<DailyTask> mFinishList = new ArrayList<>();

    public EquipmentHistoryPresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void getFinishTaskList(String addressId) {
        Subscription subscription = TransactionHttpCom.getTaskListByAddressId(addressId)
                .flatMap(new Func1<Unclaimed, Observable<List<DailyTask>>>() {
                    @Override
                    public Observable<List<DailyTask>> call(final Unclaimed unclaimed) {
                        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
                            @Override
                            public List<DailyTask> call() {
                                List<DailyTask> list = new ArrayList<>();
                                // A null wrapper or null items yields an empty list. An empty
                                // items list clears mFinishList and also yields a new empty list,
                                // so this step never emits null.
                                if (unclaimed != null && unclaimed.getItems() != null) {
                                    mFinishList.clear();
                                    if(unclaimed.getItems().size() > 0){
                                        // The emitted list is whatever getItems returns, while
                                        // mFinishList gets its own ArrayList holding the same
                                        // elements.
                                        list = unclaimed.getItems();
                                        mFinishList.addAll(unclaimed.getItems());
                                    }
                                }
                                return list;
                            }
                        });
                    }
                }).subscribe(new Subscriber<List<DailyTask>>() {
                    @Override
                    public void onCompleted() {
                        // Loading is turned off in onNext, onCompleted and onError, so it ends
                        // even when the request fails.
                        mView.loading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                    }

                    @Override
                    public void onNext(List<DailyTask> list) {
                        mView.loading(false);
                        // null is replaced with an empty list, so the view never receives null
                        // here.
                        if(list == null){
                            mView.getFinishTaskListSuccess(new ArrayList<DailyTask>());
                        }else {
                            mView.getFinishTaskListSuccess(list);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }
}
