/*
 * Loads a transaction by id and turns it into an unsaved DailyTask filled from a template, then
 * creates a task on the server and stores it locally. Both getTransaction and submit show a
 * loading message, run their network work through RxUtil.doAsync, and answer the view through a
 * Subscriber that hides the dialog first. Each subscription is added to mCompositeSubscription
 * from BasePresenterImpl. submit reads only the task's name and description; every other field it
 * sends comes from the template.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.SopStep;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskConfigurePresenter;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.appfactory.AppFactory;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class TaskConfigurePresenter extends BasePresenterImpl implements ITaskConfigurePresenter {

    private IView mView;
    private static final String TAG = "TaskConfigurePresenter";

    public TaskConfigurePresenter(IView mView) {
        this.mView = mView;
    }

    @Override
    public void getTransaction(final String id, final TaskTemplateV1 taskTemplate) {
        mView.loading(R.string.transaction_loading);
        Subscription subscription = RxUtil.doAsync(new Observable.OnSubscribe<DailyTask>() {
            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                try {
                    JsonObject resObj = TransactionHttpCom.getTransaction(id);
                    // A null response is thrown as a bare Exception so the outer catch routes it
                    // to onError, which shows the generic fetch-failure toast rather than any
                    // message.
                    if (resObj == null) {
                        throw new Exception();
                    }
                    DailyTask task = new DailyTask();
                    // "name" and "desc" must be present: a missing key makes get return null and
                    // this call throw, which also ends in onError.
                    task.setTaskName(resObj.get("name").getAsString());
                    task.setTransactionDesc(resObj.get("desc").getAsString());
                    // Malformed step JSON is only logged, so the task is still delivered without a
                    // first SOP step instead of failing the whole load.
                    try {

                        // 获取第一条sop数据
                        Type type = new TypeToken<List<SopStep>>(){}.getType();
                        List<SopStep> stepList = TransactionHttpCom.getGson().fromJson(resObj.get("steps"), type);
                        // A null or empty step list leaves the first step null.
                        SopStep step = stepList != null && !stepList.isEmpty() ? stepList.get(0) : null;
                        task.setSopStepOne(step);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "getTransaction: ", e);
                    }


                    task.setAddress_id(taskTemplate.getAddress_id());
                    task.setAddress(taskTemplate.getAddress());
                    task.setLocation(taskTemplate.getLocation());
                    task.setPriorityLevelName(taskTemplate.getPriorityLevelDescribe());
                    task.setWorkload(taskTemplate.getWorkload());
                    task.setTransactionId(taskTemplate.getTransactionId());

                    // Both times start at 0 on the draft task.
                    task.setStartTime(0L);
                    task.setEndTime(0L);
                    subscriber.onNext(task);

                } catch (Exception e) {
                    Log.e(TAG, "getTransaction: ", e);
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
                mView.toast(AppFactory.instance()
                        .getApplicationContext()
                        .getString(R.string.transaction_get_task_detail_fail));
            }

            @Override
            public void onNext(DailyTask task) {
                mView.hideLoadingDialog();
                mView.getTransactionSuccess(task);
            }
        });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void submit(final DailyTask task, final TaskTemplateV1 template, final boolean autoApprove) {
        mView.loading(R.string.transaction_submit_loading);
        Subscription subscription = RxUtil.doAsync(new Observable.OnSubscribe<DailyTask>() {
            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                try {
                    JsonObject params = new JsonObject();
                    params.addProperty("task_template_id", template.getId());
                    params.addProperty("task_name", task.getTaskName());
                    params.addProperty("address_id", template.getAddress_id());
                    params.addProperty("address", template.getAddress());
                    params.addProperty("location", template.getLocation());
                    params.addProperty("transaction_id", template.getTransactionId());
                    params.addProperty("transaction_desc", task.getTransactionDesc());
                    params.addProperty("workload", template.getWorkload());
                    params.addProperty("auto_approve", autoApprove);

                    DailyTask dailyTask = TransactionHttpCom.createTask(params);

                    // A null result becomes an exception carrying the localized submit-failure
                    // text; onError toasts e.getMessage(), so this is what the user sees, while
                    // other exceptions show their own message.
                    if (dailyTask == null) {
                        throw new Exception(
                            AppFactory.instance()
                                .getApplicationContext()
                                .getString(R.string.transaction_submit_fail));
                    }

                    // The row is written before onNext runs, so by the time "event_refresh_list"
                    // is posted the task is already in DailyTaskDao.
                    DailyTaskDao.getInstance().create(dailyTask);
                    subscriber.onNext(dailyTask);
                } catch (Exception e) {
                    Log.e(TAG, "submit: ", e);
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
                mView.toast(e.getMessage());
            }

            @Override
            public void onNext(DailyTask task) {
                // Notifies listeners of "event_refresh_list" through EventBus before the view is
                // told of success.
                EventBus.postEvent("event_refresh_list");
                mView.hideLoadingDialog();
                mView.submitSuccess(task);
            }
        });

        mCompositeSubscription.add(subscription);
    }
}
