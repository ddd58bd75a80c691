/*
 * Creates a custom daily task from form input and loads the organizations the current user may
 * assign it to. submit builds a JSON body, calls createTask through RxUtil.doAsync and stores the
 * returned task in DailyTaskDao. On success it posts a list-refresh event and hands the task to
 * the view. getOrg reads all groups from DbDataStore and uses getUserGroupList to keep those where
 * the user is a checker or performer. Both methods show a loading dialog first and hide it in
 * onNext or onError.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.TaskAddress;
import com.nd.sdp.transaction.sdk.bean.TransactionV1;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ICustomTaskConfigurePresenter;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CustomTaskConfigurePresenter extends BasePresenterImpl implements ICustomTaskConfigurePresenter {
    private IView mView;

    public CustomTaskConfigurePresenter(IView view) {
        mView = view;
    }

    @Override
    public void submit(final String taskName, final TaskAddress address, final String desc, final TransactionV1 transaction, final boolean autoApprove, final String org) {
        // The dialog is shown before the request starts; the onNext and onError paths below both
        // hide it.
        mView.loading(R.string.transaction_submit_loading);
        Subscription subscription = RxUtil.doAsync(new Observable.OnSubscribe<DailyTask>() {

            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                try {
                    JsonObject params = new JsonObject();
                    params.addProperty("task_name", taskName);
                    // Address fields are added only when non-empty, so a partial address sends
                    // just the fields it has, and a null address omits all three.
                    if (address != null) {
                        if (!TextUtils.isEmpty(address.getId())) {
                            params.addProperty("address_id", address.getId());
                        }
                        if (!TextUtils.isEmpty(address.getAddress())) {
                            params.addProperty("address", address.getAddress());
                        }
                        if (!TextUtils.isEmpty(address.getLocation())) {
                            params.addProperty("location", address.getLocation());
                        }
                    }
                    // A chosen transaction wins: its id and its own description are sent, and the
                    // free-text desc is ignored. desc is used only when no transaction is given.
                    if (transaction != null) {
                        params.addProperty("transaction_id", transaction.getId());
                        params.addProperty("transaction_desc", transaction.getDesc());
                    } else if (!TextUtils.isEmpty(desc)) {
                        params.addProperty("transaction_desc", desc);
                    }

                    params.addProperty("auto_approve", autoApprove);
                    // org is sent as given; a null value is stored by Gson's JsonObject as a JSON
                    // null.
                    params.addProperty("group_id", org);

                    DailyTask task = TransactionHttpCom.createTask(params);
                    // A null response is turned into an exception carrying the submit-failed
                    // string, so it reaches onError and is toasted. Only a non-null task is saved
                    // locally and emitted.
                    if (task == null) {
                        throw new Exception(AppFactory.instance().getApplicationContext().getString(R.string.transaction_submit_fail));
                    } else {
                        DailyTaskDao.getInstance().create(task);
                    }
                    subscriber.onNext(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }, new Subscriber<DailyTask>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.hideLoadingDialog();
                // For the null-task case, e.getMessage() is the localized failure text built in
                // call.
                mView.toast(e.getMessage());
            }

            @Override
            public void onNext(DailyTask t) {
                // The refresh event is posted before the dialog closes and before the view
                // receives the created task.
                EventBus.postEvent("event_refresh_list");
                mView.hideLoadingDialog();
                mView.submitSuccess(t);
            }
        });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getOrg(final boolean showDialog) {
        /*过滤出当前用户作为管理员或执行者所属的组织*/
        mView.loading(R.string.transaction_loading);
        Subscription subscription = DbDataStore.getInstance().getAllBelongGroups()
                .subscribe(
                        new Subscriber<List<Group>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.hideLoadingDialog();
                                mView.toast(R.string.transaction_get_org_fail);
                            }

                            @Override
                            public void onNext(List<Group> groups) {
                                mView.hideLoadingDialog();
                                // A null group list is forwarded as null, not as an empty list.
                                if (groups != null) {
                                    mView.getOrgSuccess(getUserGroupList(groups), showDialog);
                                } else {
                                    mView.getOrgSuccess(null, showDialog);
                                }
                            }
                        });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Keeps groups that are not marked deleted and whose checkers, or failing that whose
     * performers, include the current user. Each group is added at most once because both loops
     * break on the first match. For example, a group with the user only among the performers is
     * kept, while a group with the user in neither list, or with deleteFlag set, is dropped.
     */
    private List<Group> getUserGroupList(List<Group> groups) {
        long userId = CommonUtil.getCurrentUserId();
        List<Group> lists = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                if (!group.isDeleteFlag()) {
                    boolean isChecked = false;
                    if (group.getChecker() != null) {
                        for (int j = 0; j < group.getChecker().size(); j++) {
                            User checkerUser = group.getChecker().get(j);
                            // userId is a long while User ids are strings, so it is turned into a
                            // string before comparing.
                            if (("" + userId).equals(checkerUser.getUserId())) {
                                isChecked = true;
                                break;
                            }
                        }
                    }

                    if (!isChecked) {//管理员这里不判断是否属于执行者
                        if (group.getPerformer() != null) {
                            for (int k = 0; k < group.getPerformer().size(); k++) {
                                User performerUser = group.getPerformer().get(k);
                                if (("" + userId).equals(performerUser.getUserId())) {
                                    lists.add(group);
                                    break;
                                }
                            }
                        }
                    } else {
                        lists.add(group);
                    }
                }
            }
        }
        return lists;
    }
}
