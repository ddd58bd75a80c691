/*
 * Loads the executors of a child group and drives the IExecutorView while the request runs. A
 * request turns the loading indicator on and subscribes to the ServiceManager stream. Any outcome
 * turns the indicator off, then either shows the list or shows an error toast. Every view call is
 * guarded because mMvpView can be null when a callback arrives.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.presenter;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.mvp.BaseMvpPresenter;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.cloudoffice.trans.library.utils.ExceptionInfoUtils;
import com.nd.cloudoffice.transaction.spotcheck.sdk.manager.ServiceManager;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.inter.IExecutorView;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Subscriber;

public class ChooseExecutorPresenter extends BaseMvpPresenter<IExecutorView>{
    private static final String TAG = ChooseExecutorPresenter.class.getName();

    public ChooseExecutorPresenter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取子群组执行者
     */
    public void getGroupExecutors(ExecutorsChoose choose) {
        if (mMvpView != null) {
            mMvpView.loading(true);
        }

        // A new subscriber is built for each request, so each call has its own callbacks; onNext
        // and onCompleted both clear loading, which does no harm when both run.
        Subscriber<List<Executor>> subscriber = new Subscriber<List<Executor>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {
                if (mMvpView != null) {
                    mMvpView.loading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mMvpView != null) {
                    mMvpView.loading(false);
                    // The message is taken from the exception, with trans_library_data_error
                    // passed in as the resource for the fallback text.
                    String msg = ExceptionInfoUtils.getExceptionMessage(e, R.string.trans_library_data_error);
                    mMvpView.toast(msg);
                }
            }

            @Override
            public void onNext(List<Executor> userServerListModel) {
                if (mMvpView != null) {
                    mMvpView.loading(false);
                    // A null list still ends the loading state but leaves the shown executors as
                    // they were.
                    if (userServerListModel != null) {
                        mMvpView.updateGroupExecutors(userServerListModel);
                    }
                }
            }
        };

        toSubscribe(ServiceManager.getInstance().getGroupExecutors(choose), subscriber);

    }

    /**
     * 取消or关闭时要做的清理工作
     */
    public void cancel() {
        // Unsubscribes and removes everything in mCompositeSubscription so pending callbacks no
        // longer reach the view; clear, unlike unsubscribe, leaves the composite usable for a
        // later request.
        mCompositeSubscription.clear();
    }

}
