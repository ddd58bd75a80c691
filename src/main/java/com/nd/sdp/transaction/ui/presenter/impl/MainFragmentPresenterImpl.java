/*
 * Loads the current user's daily tasks, splits them into unclaimed, to-do and finished lists, and
 * hands filtered, sorted views of them to the view. getTaskData fetches unclaimed tasks over HTTP
 * into mUnclaimedList and then, whether that worked or not, calls getFilterSelectData. That method
 * reads tasks for the given start time from the local store, splits them into mWaitDoList and
 * mFinishList, and calls onFilterSelect or onFilterLocationSelect depending on whether an address
 * id is set. Both filter methods read the state, group, priority, type and order fields, so the
 * setters must be called before a refresh for a change to show. The remaining methods pin or unpin
 * tasks, update a local task, sync today's tasks, and store a clock offset; each adds its
 * subscription to the inherited mCompositeSubscription.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.Unclaimed;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IMainFragmentPresenter;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.sdp.transaction.utils.SharedPreferenceHelper;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.accountclient.UCManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainFragmentPresenterImpl extends BasePresenterImpl implements IMainFragmentPresenter {

    private static final String TAG = "MainFragmentPresenterIm";
    /**
     * Selects which lists onFilterSelect builds: 0 builds all three, 1 only unclaimed, 2 only
     * to-do, 3 only finished; any other value leaves all three null.
     */
    private int mStateFilter;
    /**
     * Sort key used by sort: 0 start time, 1 end time, 2 priority order; any other value leaves
     * the lists in their current order.
     */
    private int mOrder;
    /**
     * Type filter for filterByType: 0 disables it, 1 keeps non-customized non-shift tasks, 2
     * non-customized shift tasks, 3 customized tasks, 4 exception tasks.
     */
    private int mTaskType;
    /**
     * Null or empty disables group filtering.
     */
    private String mGroupId;
    /**
     * Null or empty disables priority-level filtering.
     */
    private String mPriorityLevelId;
    private IMainFragmentPresenter.IView mView;
    /**
     * 任务位置 id
     */
    private String mAddressId;
    /**
     * Filled by getTaskData; every entry it adds is flagged to show as unclaimed.
     */
    private List<DailyTask> mUnclaimedList = new ArrayList<>();
    /**
     * Rebuilt from the local store on each getFilterSelectData result, together with mFinishList.
     */
    private List<DailyTask> mWaitDoList = new ArrayList<>();
    private List<DailyTask> mFinishList = new ArrayList<>();

    public MainFragmentPresenterImpl(IView view){
        mView = view;
        init();
    }

    /**
     * Restores default filters: all states, no group or priority, start-time order, every type,
     * and no address.
     */
    public void init(){
        mStateFilter = 0;
        mGroupId = null;
        mPriorityLevelId = null;
        mOrder = 0;
        mTaskType = 0;
        // Empty rather than null, so TextUtils.isEmpty is true and a refresh takes the
        // onFilterSelect path instead of the location path.
        mAddressId = "";
    }

    public String getAddressId() {
        return mAddressId;
    }

    public void setAddressId(String mAddressId) {
        this.mAddressId = mAddressId;
    }

    public void setTaskType(int taskType) {
        mTaskType = taskType;
    }

    public void setStateFilter(int stateFilter) {
        mStateFilter = stateFilter;
    }

    public int getStateFilter() {
        return mStateFilter;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setPriorityLevelId(String priorityLevelId) {
        mPriorityLevelId = priorityLevelId;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * 获取调用 ＳＤＫ接口更新用户缓存ｔｏｋｅｎ信息
     */
    @Override
    public void updatePowerOnTime() {
        // Asks the account SDK to refresh server time on a new thread and handles the result on
        // the main thread. Both outcomes store wall time minus elapsedRealtime, which is the
        // estimated clock time at boot. Example: a clock reading of 1,000,000 ms with 400,000 ms
        // since boot stores 600,000, and adding elapsedRealtime back to it gives the clock reading
        // again.
        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean isSuccess = UCManager.getInstance().updateServerTime();
                    subscriber.onNext(isSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the device clock is the only time source available.
                        Date currentTime = new Date();
                        long mtime = (currentTime.getTime()) - (SystemClock.elapsedRealtime());
                        SharedPreferenceHelper.getInstance().saveLongKey("key_offline_power_on", mtime);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {//更新时间成功：aBoolean:true
                        Date currentTime;
                        // Only when the server update reported success is the current user's token
                        // time used; otherwise the device clock is used.
                        if (aBoolean) {
                            currentTime = UCManager.getInstance().getCurrentUser().getMacToken().getCurrentTime();
                        } else {
                            currentTime = new Date();
                        }
                        long mtime = (currentTime.getTime()) - (SystemClock.elapsedRealtime());
                        SharedPreferenceHelper.getInstance().saveLongKey("key_offline_power_on", mtime);
                    }
                }));
    }

    @Override
    public void getTaskData(final String startTime) {
        // The HTTP result is turned into a task list by a function wrapped through
        // RxUtil.toObservable. The view is refreshed from the subscriber, which chains on to the
        // local load.
        mCompositeSubscription.add(TransactionHttpCom.getTaskUnClaimedByCall()
                .flatMap(new Func1<Unclaimed, Observable<List<DailyTask>>>() {
                    @Override
                    public Observable<List<DailyTask>> call(final Unclaimed unclaimed) {
                        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
                            @Override
                            public List<DailyTask> call() {
                                List<DailyTask> tasks = new ArrayList<DailyTask>();
                                // A missing response or item list returns an empty list without
                                // clearing mUnclaimedList, so the previous unclaimed tasks stay in
                                // place.
                                if (unclaimed == null || unclaimed.getItems() == null) {
                                    return tasks;
                                }
                                // Cleared before refilling, so a response with zero items empties
                                // the unclaimed list.
                                mUnclaimedList.clear();
                                if (unclaimed.getItems().size() > 0) {
                                    tasks = unclaimed.getItems();
                                    mUnclaimedList.addAll(unclaimed.getItems());
                                    for (DailyTask task : mUnclaimedList) {
                                        task.setShowUnClaimed(true);
                                    }
                                }
                                return tasks;
                            }
                        });
                    }
                }).subscribe(new Subscriber<List<DailyTask>>() {
                    @Override
                    public void onCompleted() {
                        mView.loading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        // A failed unclaimed fetch still goes on to the local load, so the to-do
                        // and finished lists are still refreshed.
                        getFilterSelectData(startTime);
                    }

                    @Override
                    public void onNext(List<DailyTask> dailyTasks) {
                        getFilterSelectData(startTime);
                    }
                }));
    }

    private void getFilterSelectData(String startTime) {
        // Reads the locally stored tasks for startTime. Each emitted list replaces the to-do and
        // finished lists completely.
        mCompositeSubscription.add(DbDataStore.getInstance().getDailyTask(startTime).subscribe(new Subscriber<List<DailyTask>>() {
                    @Override
                    public void onCompleted() {
                        mView.loading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                    }

                    @Override
                    public void onNext(List<DailyTask> dailyTasks) {
                        mWaitDoList.clear();
                        mFinishList.clear();
                        // An empty local result switches the view's empty-state animation on; any
                        // tasks switch it off.
                        if (dailyTasks.size() == 0) {
                            mView.gifRun(true);
                        } else {
                            mView.gifRun(false);
                        }
                        mView.showFilter();
                        // A checker task goes to to-do only when its state is 1 and the current
                        // user has not yet checked it; otherwise it is finished. Any other task is
                        // to-do only while its state is 0. Example: a checker task in state 1
                        // whose checker entry for this user has state 2 is marked finished.
                        for (DailyTask dailyTask : dailyTasks) {
                            if (dailyTask.isForChecker()) {
                                if (dailyTask.getState() == 1 && !isChecked(dailyTask)) {
                                    mWaitDoList.add(dailyTask);
                                } else {
                                    dailyTask.setShowFinish(true);
                                    mFinishList.add(dailyTask);
                                }
                            } else {
                                if (dailyTask.getState() != 0) {
                                    dailyTask.setShowFinish(true);
                                    mFinishList.add(dailyTask);
                                } else {
                                    mWaitDoList.add(dailyTask);
                                }
                            }
                        }
                        // With no address id, the normal state/group/priority filters run; with an
                        // address id, only the location-filtered to-do list is shown.
                        if (TextUtils.isEmpty(mAddressId)) {
                            onFilterSelect();
                        } else {
                            onFilterLocationSelect(mAddressId);
                        }
                    }
                }));
    }

    /**
     * Returns true only when the current user appears among the task's checkers with a non-zero
     * checker state. A null task or a null checker list gives false. Both ids are turned into
     * strings before comparison, so numeric and string ids compare by text.
     */
    public static boolean isChecked(DailyTask dailyTask) {
        boolean isChecked = false;
        if (dailyTask == null) {
            return isChecked;
        }
        List<User> checkers = dailyTask.getCheckers();
        if (checkers == null) {
            return isChecked;
        }
        for (User checker : checkers) {
            if ((checker.getUserId() + "").equals(CommonUtil.getCurrentUserId() + "") && checker.getState() != 0) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    /**
     * The reverse case of isChecked: true only when the current user's checker entry is still in
     * state 0 and the task is a checker task, meaning a spot check is pending for this user. A
     * null task or a null checker list gives false.
     */
    public static boolean isCheckedState(DailyTask dailyTask) {
        boolean isChecked = false;
        if (dailyTask == null) {
            return isChecked;
        }

        List<User> checkers = dailyTask.getCheckers();
        if (checkers == null) {
            return isChecked;
        }
        String currentUserId = CommonUtil.getCurrentUserId() + "";
        for (User checker : checkers) {
            if (checker.getUserId().equals(currentUserId)) {
                if (checker.getState() == 0 && dailyTask.isForChecker()) {
                    isChecked = true;
                    break;
                }
            }
        }
        return isChecked;
    }

    @Override
    public void onFilterLocationSelect(String addressId) {
        // Binds only a to-do list. Unclaimed is passed as null and finished as an empty list, so
        // those sections show nothing, and no spot-check list is saved on this path.
        List<DailyTask> unClaimedListFilter = null;
        List<DailyTask> waitDoListFilter = null;
        List<DailyTask> finishDoListFilter = new ArrayList<>();
        waitDoListFilter = filterByPriorityLevelId(filterByGroupId(mWaitDoList, mGroupId), mPriorityLevelId);
        //type 类型
        //筛选
        waitDoListFilter = filterByType(waitDoListFilter, mTaskType);
        //排序
        sort(waitDoListFilter, mOrder);
        // Address matching happens after sorting, so the kept tasks keep the sorted order.
        // addressId must be non-null because equals is called on it.
        List<DailyTask> waitDoList = new ArrayList<>();
        for (DailyTask dailyTask : waitDoListFilter) {
            if (addressId.equals(dailyTask.getAddress_id())) {
                waitDoList.add(dailyTask);
            }
        }
        mView.bindListData(unClaimedListFilter, waitDoList, finishDoListFilter);
    }

    @Override
    public void onFilterSelect() {
        List<DailyTask> unClaimedListFilter = null;
        List<DailyTask> waitDoListFilter = null;
        List<DailyTask> finishDoListFilter = null;
        // Only the lists chosen by mStateFilter are built; the others stay null, and the type
        // filter, sort and view receive those nulls.
        switch (mStateFilter) {
            case 1:
                unClaimedListFilter = filterByPriorityLevelId(filterByGroupId(mUnclaimedList, mGroupId), mPriorityLevelId);
                break;
            case 2:
                waitDoListFilter = filterByPriorityLevelId(filterByGroupId(mWaitDoList, mGroupId), mPriorityLevelId);
                break;
            case 3:
                finishDoListFilter = filterByPriorityLevelId(filterByGroupId(mFinishList, mGroupId), mPriorityLevelId);
                break;
            case 0:
                unClaimedListFilter = filterByPriorityLevelId(filterByGroupId(mUnclaimedList, mGroupId), mPriorityLevelId);
                waitDoListFilter = filterByPriorityLevelId(filterByGroupId(mWaitDoList, mGroupId), mPriorityLevelId);
                finishDoListFilter = filterByPriorityLevelId(filterByGroupId(mFinishList, mGroupId), mPriorityLevelId);
                break;
        }
        //type 类型
        //筛选
        unClaimedListFilter = filterByType(unClaimedListFilter, mTaskType);
        waitDoListFilter = filterByType(waitDoListFilter, mTaskType);
        finishDoListFilter = filterByType(finishDoListFilter, mTaskType);

        //排序
        sort(unClaimedListFilter, mOrder);
        sort(waitDoListFilter, mOrder);
        sort(finishDoListFilter, mOrder);

        // The spot-check list is taken from the filtered to-do list, so it depends on the active
        // group, priority and type filters and is only saved when the state is 0 or 2.
        getSpotCheckTaskList(waitDoListFilter);

        //加载列表
        mView.bindListData(unClaimedListFilter, waitDoListFilter, finishDoListFilter);
    }

    /**
     * 获取抽检任务列表
     */
    private void getSpotCheckTaskList(List<DailyTask> waitDoListFilter) {
        // Nothing is written when the list is empty or holds no pending check for this user, so
        // any list saved earlier stays in preferences.
        if (waitDoListFilter == null || waitDoListFilter.size() == 0) {
            return;
        }
        List<DailyTask> spotCheckTaskList = new ArrayList<>();
        for (int i = 0; i < waitDoListFilter.size(); i++) {
            DailyTask dailyTask = waitDoListFilter.get(i);
            boolean isForChecker = MainFragmentPresenterImpl.isCheckedState(dailyTask);
            if (isForChecker) {
                spotCheckTaskList.add(dailyTask);
            }
        }
        if (spotCheckTaskList.size() > 0) {
            // Serialized with Gson and stored under a key that ends with the current user id, so
            // each user keeps a separate spot-check list.
            Gson gson = new Gson();
            try {
                String gsonSpotCheckTaskList = gson.toJson(spotCheckTaskList);
                SharedPreferenceHelper.getInstance().saveKey("spot_check_task_list" +
                        CommonUtil.getCurrentUserId(), gsonSpotCheckTaskList);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 排序
     */
    private void sort(List<DailyTask> data, int order) {
        // Sorts in place. Because the filters return the input list itself when they do not apply,
        // this can reorder mUnclaimedList, mWaitDoList or mFinishList directly.
        if (data == null || data.size() == 0) {
            return;
        }
        //排序
        switch (order) {
            case 0:
                // Tasks whose isTop is 1 come before the rest; within the same isTop value,
                // earlier start times come first.
                Collections.sort(data, new Comparator<DailyTask>() {
                    @Override
                    public int compare(DailyTask lhs, DailyTask rhs) {
                        int result;
                        if (lhs.getIsTop() == rhs.getIsTop()) {
                            result = lhs.getStartTime().compareTo(rhs.getStartTime());
                        } else if (lhs.getIsTop() == 1) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                        return result;
                    }
                });
                break;
            case 1:
                // Same pinned-first rule; a task whose end time is 0 goes after a task with one
                // set, and otherwise earlier end times come first. Example: end times 0, 500 and
                // 300 sort as 300, 500, 0.
                Collections.sort(data, new Comparator<DailyTask>() {
                    @Override
                    public int compare(DailyTask lhs, DailyTask rhs) {
                        int result;
                        if (lhs.getIsTop() == rhs.getIsTop()) {
                            if ((lhs.getEndTime() == 0L && rhs.getEndTime() != 0L)) {
                                result = 1;
                            } else if (lhs.getEndTime() != 0L && rhs.getEndTime() == 0L) {
                                result = -1;
                            } else {
                                result = lhs.getEndTime().compareTo(rhs.getEndTime());
                            }
                        } else if (lhs.getIsTop() == 1) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                        return result;
                    }
                });
                break;
            case 2:
                // Same pinned-first rule; a task without a priority level id goes after one with
                // an id, and otherwise a lower priority order comes first.
                Collections.sort(data, new Comparator<DailyTask>() {
                    @Override
                    public int compare(DailyTask lhs, DailyTask rhs) {
                        int result;
                        if (lhs.getIsTop() == rhs.getIsTop()) {
                            if (TextUtils.isEmpty(lhs.getPriorityLevelId()) && !TextUtils.isEmpty(rhs.getPriorityLevelId())) {
                                result = 1;
                            } else if (!TextUtils.isEmpty(lhs.getPriorityLevelId()) && TextUtils.isEmpty(rhs.getPriorityLevelId())) {
                                result = -1;
                            } else {
                                result = lhs.getPriorityOrder().compareTo(rhs.getPriorityOrder());
                            }
                        } else if (lhs.getIsTop() == 1) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                        return result;
                    }
                });
                break;
        }
    }

    /**
     * 通过类型筛选
     */
    private List<DailyTask> filterByType(List<DailyTask> data, int type) {
        // Returns the input list itself when it is null, empty, or type is 0; otherwise it returns
        // a new list.
        List<DailyTask> result = data;
        if (data == null || data.size() == 0) {
            return result;
        }
        if (type != 0) {
            result = new ArrayList<>();
            for (DailyTask dailyTask : data) {
                // The type tests run in order; a task is kept only when the branch for the
                // requested type matches it. Type 4 keeps any task flagged as an exception task,
                // customized or not.
                if (dailyTask.isCustomized() && type == 3) {
                    result.add(dailyTask);
                } else if (!dailyTask.isCustomized() && type == 1) {
                    if (!dailyTask.getWorkShift()) {
                        result.add(dailyTask);
                    }
                } else if (!dailyTask.isCustomized() && type == 2) {
                    if (dailyTask.getWorkShift()) {
                        result.add(dailyTask);
                    }
                } else if (dailyTask.isForException() && type == 4) {
                    result.add(dailyTask);
                }
            }
        }
        return result;
    }

    /**
     * 根据分组筛选数据
     */
    private List<DailyTask> filterByGroupId(List<DailyTask> data, String groupId) {
        // Returns the input list itself when it is null, empty, or groupId is empty. While
        // filtering, tasks that are null or have no group id are dropped.
        List<DailyTask> result = data;
        if (data == null || data.size() == 0) {
            return result;
        }
        if (!TextUtils.isEmpty(groupId)) {
            result = new ArrayList<>();
            for (DailyTask dailyTask : data) {
                if (dailyTask != null && !TextUtils.isEmpty(dailyTask.getGroupId())) {
                    if (groupId.equals(dailyTask.getGroupId())) {
                        result.add(dailyTask);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 优先级筛选
     */
    private List<DailyTask> filterByPriorityLevelId(List<DailyTask> data, String priorityLevelId) {
        // Returns the input list itself when it is null, empty, or priorityLevelId is empty.
        // Equality is tested on the filter value, so tasks with a null priority level id are
        // dropped.
        List<DailyTask> result = data;
        if (data == null || data.size() == 0) {
            return result;
        }
        if (!TextUtils.isEmpty(priorityLevelId)) {
            result = new ArrayList<>();
            for (DailyTask dailyTask : data) {
                if (priorityLevelId.equals(dailyTask.getPriorityLevelId())) {
                    result.add(dailyTask);
                }
            }
        }
        return result;
    }

    /**
     * Returns the presenter's live list, which the next local load clears and refills.
     */
    public List<DailyTask> getWaitDoList() {
        return mWaitDoList;
    }

    @Override
    public void submitTop(DailyTask dailyTask) {
        // A result counts as success only when the response and its item are present and the code
        // is not the must-finish feedback code. Any other result, or an error, is reported as
        // submitFailed.
        Subscription subscription = TransactionHttpCom
                .postTaskTop(dailyTask)
                .subscribe(new Subscriber<DailyTaskResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.submitFailed();
                    }

                    @Override
                    public void onNext(DailyTaskResponse dailyTaskResponse) {
                        if (dailyTaskResponse != null && dailyTaskResponse.getItem() != null
                                && !dailyTaskResponse.getCode().equals("TRANSACTION/FEEK_BACK_MUST_FINISH")) {
                            mView.submitSuccess(dailyTaskResponse.getItem());
                        } else {
                            mView.submitFailed();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelTop(DailyTask dailyTask) {
        // Uses the same success rule and the same view callbacks as submitTop, so the view
        // receives identical events for pinning and unpinning.
        Subscription subscription = TransactionHttpCom
                .deleteTaskTop(dailyTask)
                .subscribe(new Subscriber<DailyTaskResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.submitFailed();
                    }

                    @Override
                    public void onNext(DailyTaskResponse dailyTaskResponse) {
                        if (dailyTaskResponse != null && dailyTaskResponse.getItem() != null
                                && !dailyTaskResponse.getCode().equals("TRANSACTION/FEEK_BACK_MUST_FINISH")) {
                            mView.submitSuccess(dailyTaskResponse.getItem());
                        } else {
                            mView.submitFailed();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);

    }

    @Override
    public void updateLocalTask(DailyTask dailyTask) {
        // A false result from the store is reported as a failure, just like an error.
        Subscription subscription = DbOperatorService.getInstance().updateDailyTask(dailyTask)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.updateLocalFailed();
                    }

                    @Override
                    public void onNext(Boolean o) {
                        if (o) {
                            mView.updateLocalSuccess();
                        } else {
                            mView.updateLocalFailed();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void syncBetween() {
        // The sync version is at least 1: a stored maximum of 0 syncs from 1, a stored 57 syncs
        // from 57. The stored maximum is queried twice.
        long maxVer = 1;
        if (maxVer < MaxVerDao.getInstance().queryMaxVersion("t_task")) {
            maxVer = MaxVerDao.getInstance().queryMaxVersion("t_task");
        }
        long currentTime = System.currentTimeMillis();
        // The sync range runs from the first to the last millisecond of the current day.
        long todayStartTime = TimeUtil.getFirstMilliSecendOfDay(currentTime);
        long todayEndTime = TimeUtil.getDayMaxMillis(currentTime);
        // Both subscribing and observing happen on the io scheduler, so loading(false) and the
        // event posts run off the main thread.
        Subscription subscription = TransactionHttpCom.getSyncDailyTaskByTime(maxVer, todayStartTime, todayEndTime).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Subscriber<ServerListModel<DailyTask>>() {
                    @Override
                    public void onCompleted() {
                        mView.loading(false);
                        // The last-sync timestamp is saved only on normal completion, not after an
                        // error.
                        SharedPreferenceHelper.getInstance().saveLongKey("key_sync_between_config", System.currentTimeMillis());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        EventBus.postEvent("event_refresh_list");
                    }

                    @Override
                    public void onNext(ServerListModel<DailyTask> dailyTaskResponse) {
                        mView.loading(false);
                        if (dailyTaskResponse != null && dailyTaskResponse.getItems() != null) {
                            try {
                                // Server items are written in a single DAO transaction, and a
                                // refresh event is then posted so the lists reload from the store.
                                DailyTaskDao.getInstance().updateWithTransaction(dailyTaskResponse.getItems());
                                EventBus.postEvent("event_refresh_list");
                            } catch (SQLException e) {
                                e.printStackTrace();
                                EventBus.postEvent("event_refresh_list");
                                // After logging and posting the refresh event, the SQL failure is
                                // rethrown as an unchecked exception so it is not silently
                                // dropped.
                                throw Exceptions.propagate(e);
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void getCalendarTaskVersion(final long startTime, final long endTime) {
        // Reads the highest local task version between startTime and endTime and hands it, with
        // the same range, to the view to start a sync. Errors are ignored, so the view gets no
        // callback when the read fails.
        Subscription subscription = DbDataStore.getInstance().getCalendarTaskVersion(startTime, endTime)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long maxVersion) {
                        Log.e(TAG, "getCalendarTaskVersion maxVersion := " + maxVersion + " startTime := " + startTime + " endTime := " + endTime);
                        mView.startSyncByTime(startTime, endTime, maxVersion);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    public List<DailyTask> getmUnclaimedList() {
        return mUnclaimedList;
    }

    /**
     * Replaces the list reference; the next getTaskData clears and refills the list object passed
     * in here.
     */
    public void setmUnclaimedList(List<DailyTask> mUnclaimedList) {
        this.mUnclaimedList = mUnclaimedList;
    }
}
