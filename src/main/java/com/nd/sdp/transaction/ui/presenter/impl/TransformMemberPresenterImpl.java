/*
 * Runs two requests against the task service and reports both to the view through loading, toast
 * and a result callback. getUsersManager subscribes to getGroupsPerformers and gives the view the
 * member list, or null when the request fails or the response is null. transformUnclaimedTask
 * turns loading on and runs the blocking putTransformUnclaimedTask on the io scheduler. On the
 * main thread it then passes the task id back on success, or shows a failure message. cancel drops
 * both kinds of request through mCompositeSubscription.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITransformMemberPresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the members of a task's group and hands the task to the member picked.
 */
public class TransformMemberPresenterImpl extends BasePresenterImpl implements ITransformMemberPresenter {

    private IView mView;

    public TransformMemberPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getUsersManager(String groupId) {
        mCompositeSubscription.add(TransactionHttpCom.getGroupsPerformers(groupId)
                .subscribe(new Subscriber<ServerListModel<User>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.transaction_get_fail));
                        // Null tells the view that no list could be loaded, just as a null
                        // response does in onNext.
                        mView.gotUsersManager(null);
                    }

                    @Override
                    public void onNext(ServerListModel<User> response) {
                        mView.loading(false);
                        mView.gotUsersManager(response == null ? null : response.getItems());
                    }
                }));
    }

    @Override
    public void transformUnclaimedTask(final String taskId, final String userId) {
        // Loading is switched on before the request starts and switched off in both onNext and
        // onError.
        mView.loading(true);
        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    TransactionHttpCom.putTransformUnclaimedTask(taskId, userId);
                    // The value emitted is the taskId that was passed in, so the success callback
                    // learns which task was handed over.
                    subscriber.onNext(taskId);
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.transaction_transform_task_fail));
                    }

                    @Override
                    public void onNext(String id) {
                        mView.loading(false);
                        mView.tanrsformTaskSuccess(id);
                    }
                }));
    }

    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }
}
