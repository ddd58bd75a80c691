/*
 * Drains the queue of offline task submissions kept by OfflineTaskDao and sends each one to the
 * server. onStartCommand starts a single pass, and mIsRunning guards it. For each queued row, the
 * matching DailyTask's state decides whether the row is submitted or discarded. A submitted row is
 * marked offline state 1, then CsUploadPresenter uploads its content. On success, the code may
 * first look up a QR address to fill a scan feedback, then PUTs the task on an io thread and
 * delivers the result on the main thread. After each outcome, isAllTaskSubmit re-reads the queue
 * and stops the service once no row is still in state 1.
 */
package com.nd.sdp.transaction.sdk.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.CsUploadPresenter;
import com.nd.sdp.transaction.utils.OfflineUtil;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfflineService extends Service {

    /**
     * Bound clients get this instance back through SyncBinder, so they can call cancelAllTask
     * directly.
     */
    private IBinder mBinder = new SyncBinder();

    private final static String TAG = "OfflineService";

    private Subscription mSubscription;
    private CsUploadPresenter mCsUploadPresenter;
    private CsUploadPresenter.OnUploadListener mOnUploadListener;
    /**
     * Set by the first start command and cleared only in onDestroy, so repeated startService calls
     * during a pass do not queue the same rows twice.
     */
    private boolean mIsRunning = false;

    // 提交二维码请求
    private Subscription mQRSubscription;
    /**
     * Place id and feedback index of the first scanCode feedback lacking content, written by
     * unUpdateQrCode and read when the address lookup starts.
     */
    private String mQrKey;
    private int mQrPos;

    /**
     * Starts through the application context, so the service's start is not tied to the caller's
     * lifetime.
     */
    public static void startService(Context mContext) {
        Log.d(TAG, "startService OfflineService");
        Intent mIntent = new Intent(mContext.getApplicationContext(), OfflineService.class);
        mContext.getApplicationContext().startService(mIntent);
    }

    /**
     * -------------------下面是Cs感谢板上传的方法---------------------
     */

    @Override
    public void onCreate() {
        super.onCreate();

        // This listener does nothing; it only satisfies the presenter constructor, and
        // submitOffline replaces it with setUploadListener before each upload.
        mOnUploadListener = new CsUploadPresenter.OnUploadListener() {
            @Override
            public void onUploadSuccess(DailyTask dailyTask) {
            }

            @Override
            public void onUploadFail(String s) {
            }
        };
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mIsRunning) {
            mIsRunning = true;
            syncOffline();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "OfflineService onDestroy");
        mIsRunning = false;
        // Unsubscribing stops Rx delivery, so no DAO update or stopSelf runs from a pending
        // request after destroy.
        cancelAllTask();      // 取消所有任务

        super.onDestroy();
    }

    /**
     * Covers only the most recent submit and QR lookup held in the fields; the upload presenter is
     * not cancelled here.
     */
    public synchronized void cancelAllTask() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (mQRSubscription != null && !mQRSubscription.isUnsubscribed()) {
            mQRSubscription.unsubscribe();
        }
    }

    //同步离线
    private void syncOffline() {
        Log.d(TAG, "syncOffline");
        List<OfflineTask> dataList = OfflineTaskDao.getInstance().queryAll();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                OfflineTask offlineTask = dataList.get(i);
                syncOfflineTask(offlineTask);   // 上传一条离线
            }
            // Runs after all rows are attempted. A row skipped by the checks keeps its state, stays
            // queued and does not hold the service open.
            isAllTaskSubmit();
        } else {
            // An empty queue stops the service at once, without posting EVENT_SYNC_FINISH_OFFLINE.
            stopSelf();
        }
    }

    //单条任务同步
    private void syncOfflineTask(final OfflineTask offlineTask) {
        Log.d(TAG, "syncOfflineTask");
        // Looks up the task by the queued row's task id; the row's fate depends on that task's
        // state.
        DailyTask dailyTask = DailyTaskDao.getInstance().queryForId(offlineTask.getTaskId());

        // State 0 is submitted when every feedback is done, or when a customized task has no
        // transaction id yet; otherwise the row stays queued at its current state.
        if (dailyTask.getState() == 0) {
            boolean enable = checkValid(dailyTask);
            if (enable || (dailyTask.isCustomized() && TextUtils.isEmpty(dailyTask.getTransactionId()))) {
                // Marking 1 before the upload makes isAllTaskSubmit wait for this row; the
                // callbacks later reset it to 0 on failure or delete it on success.
                offlineTask.setOfflineState(1);
                OfflineTaskDao.getInstance().update(offlineTask);
                submitOffline(offlineTask, dailyTask);
            }
        } else if (dailyTask.getState() == 4) {
            if (isOfflineBefore(dailyTask)) {
                boolean enable = checkValid(dailyTask);
                if (enable || (dailyTask.isCustomized() && TextUtils.isEmpty(dailyTask.getTransactionId()))) {
                    offlineTask.setOfflineState(1);
                    OfflineTaskDao.getInstance().update(offlineTask);
                    submitOffline(offlineTask, dailyTask);
                }
            } else {
                OfflineUtil.clearOffline(dailyTask);
                OfflineTaskDao.getInstance().delete(offlineTask);
            }
        } else {  // 状态已更改，直接删除离线任务操作
            OfflineUtil.clearOffline(dailyTask);
            OfflineTaskDao.getInstance().delete(offlineTask);
        }
    }

    /**
     * 提交Cs感谢板
     *
     * @param offlineTask
     * @param dailyTask
     */
    private void submitOffline(final OfflineTask offlineTask, final DailyTask dailyTask) {
        Log.d(TAG, "submitOffline");

        // Cs模板上传模型，设置监听、设置task、上传
        mCsUploadPresenter = new CsUploadPresenter(this, dailyTask, mOnUploadListener);
        mCsUploadPresenter.setUploadListener(new CsUploadPresenter.OnUploadListener() {

            @Override
            public void onUploadSuccess(DailyTask task) {
                Log.d(TAG, "onUploadSuccess:" + (task != null ? task.getTaskName() : null));
                if (task != null) {
                    // A scanCode feedback with a place id but no content is completed by an
                    // address lookup before the task is sent.
                    if (unUpdateQrCode(task) && !TextUtils.isEmpty(mQrKey)) {  // 二维码类型没有获取到完整信息
                        getAddressDetail(offlineTask, dailyTask, mQrKey);
                    } else {
                        submitTask(offlineTask, task);  // 提交任务
                    }
                }
            }

            @Override
            public void onUploadFail(String msg) {
                Log.d(TAG, "onUploadFail:" + msg);
                // Back to 0, so the next pass retries this row and isAllTaskSubmit no longer waits
                // on it.
                offlineTask.setOfflineState(0); // 恢复任务可提交状态
                OfflineTaskDao.getInstance().update(offlineTask);
                isAllTaskSubmit();
            }
        });

        // 上传初始化
        mCsUploadPresenter.setIdeaModel(dailyTask);
        // 上传
        mCsUploadPresenter.startUpload();
    }

    /**
     * 提交任务
     *
     * @param offlineTask
     * @param dailyTask
     */
    private void submitTask(final OfflineTask offlineTask, final DailyTask dailyTask) {
        Log.d(TAG, "submitTask");
        // Each queued task's submit runs to its end; the field keeps the latest for cancelAllTask.
        mSubscription = Observable.create(new Observable.OnSubscribe<DailyTaskResponse>() {
            @Override
            public void call(Subscriber<? super DailyTaskResponse> subscriber) {
                try {
                    // Stamps the offline time and sets state 1 before the PUT; onError puts state
                    // 0 back and saves it.
                    dailyTask.setOfflineTime(OfflineUtil.getOfflineTime(dailyTask));
                    dailyTask.setState(1);
                    DailyTaskResponse dailyTaskRes = TransactionHttpCom.putTaskFeedbackOffline(dailyTask);
                    subscriber.onNext(dailyTaskRes);
                } catch (ResourceException r) {
                    subscriber.onError(r);
                } finally {
                    // Runs even after onError; the SafeSubscriber that RxJava 1 subscribe wraps
                    // around the subscriber ignores it after a terminal event.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DailyTaskResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "submitTaskFail:" + e.getMessage());
                offlineTask.setOfflineState(0); // 恢复任务可提交状态
                OfflineTaskDao.getInstance().update(offlineTask);
                // The task is saved back at state 0, so the next pass takes the state-0 branch for
                // it.
                dailyTask.setState(0);   // 恢复任务可提交状态
                DailyTaskDao.getInstance().update(dailyTask);
                isAllTaskSubmit();
            }

            @Override
            public void onNext(DailyTaskResponse dailyTaskResponse) {
                Log.d(TAG, "submitTaskSuccess:" + dailyTask.getTaskName());
                // Only a successful PUT removes the queued row for good.
                OfflineUtil.clearOffline(dailyTask);
                OfflineTaskDao.getInstance().delete(offlineTask);
                isAllTaskSubmit();
            }
        });
    }


    /**
     * 获取详细二维码
     *
     * @param offlineTask
     * @param dailyTask
     * @param addressId
     */
    private void getAddressDetail(final OfflineTask offlineTask, final DailyTask dailyTask, final String addressId) {
        // Each queued task's lookup runs to its end; the field keeps the latest for cancelAllTask.
        final int qrPos = mQrPos;

        mQRSubscription = Observable.create(new Observable.OnSubscribe<TaskLocation>() {
            @Override
            public void call(Subscriber<? super TaskLocation> subscriber) {
                try {
                    TaskLocation taskLocation = TransactionHttpCom.getAddressDetail(addressId);
                    subscriber.onNext(taskLocation);
                } catch (ResourceException r) {
                    subscriber.onError(r);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TaskLocation>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "getQRFail:" + e.getMessage());
                // Only the queued row is reset; the task's feedback stays without content, so the
                // next pass looks it up again.
                offlineTask.setOfflineState(0); // 恢复任务可提交状态
                OfflineTaskDao.getInstance().update(offlineTask);

                isAllTaskSubmit();
            }

            @Override
            public void onNext(TaskLocation taskLocation) {
                // Fills the scan feedback recorded for this task, then submits the completed task.
                DailyTask mDailyTask = setScanCode(dailyTask, taskLocation, qrPos);
                submitTask(offlineTask, mDailyTask);
            }
        });
    }

    /**
     * 判断是否有未更新的二维码。
     */
    private boolean unUpdateQrCode(DailyTask dailyTask) {
        // Stops at the first match. For feedbacks [text, scanCode with content, scanCode with
        // place id "p" and null content], it sets mQrKey "p", mQrPos 2 and returns true.
        boolean needUpdate = false;
        for (int i = 0; i < dailyTask.getFeedbacks().size(); i++) {
            Feedback feedback = dailyTask.getFeedbacks().get(i);
            if (feedback.getType().equals("scanCode")) {
                if (feedback.getData().getContent() == null && feedback.getData().getPlace_id() != null) {
                    mQrKey = feedback.getData().getPlace_id();
                    mQrPos = i;
                    needUpdate = true;
                    break;
                }
            }
        }

        return needUpdate;
    }

    /**
     * 为任务设置二维码
     *
     * @param dailyTask
     * @param scanResult
     * @param pos
     */
    public DailyTask setScanCode(DailyTask dailyTask, TaskLocation scanResult, int pos) {

        // A pos of -1 or one past the list returns the task unchanged.
        if (pos != -1 && dailyTask != null && dailyTask.getFeedbacks() != null && dailyTask.getFeedbacks().size() > pos) {
            Feedback feedback = dailyTask.getFeedbacks().get(pos);

            if (feedback.getType().equals("scanCode")) {
                if (feedback.getData() == null) {
                    feedback.setData(new Attachment());
                }

                // An empty id leaves the feedback's content and state as they were.
                if (!TextUtils.isEmpty(scanResult.getId())) {
                    feedback.getData().setPlace_id(scanResult.getId());
                    // Address "A" with location "B" gives "A B"; location only gives "B"; address
                    // only gives "A " with a trailing space.
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(scanResult.getAddress())) {
                        sb.append(scanResult.getAddress() + " ");
                    }
                    if (!TextUtils.isEmpty(scanResult.getLocation())) {
                        sb.append(scanResult.getLocation());
                    }
                    feedback.getData().setContent(sb.toString());
                    feedback.setState(1);
                }
            }
        }

        return dailyTask;
    }

    /**
     * 判断是否有未完成的Feedback，isValid=true，所有Feedback都完成，false--存在Feedback未完成
     */
    private boolean checkValid(DailyTask curDailyTask) {

        // A null task is invalid, while a null or empty feedback list counts as valid.
        boolean isValid = true;
        if (curDailyTask == null) {
            isValid = false;
        } else if (curDailyTask.getFeedbacks() != null && curDailyTask.getFeedbacks().size() > 0) {
            for (Feedback feedback : curDailyTask.getFeedbacks()) {
                if (feedback.getState() == 0) {
                    isValid = false;
                    break;
                }
            }
        }

        return isValid;
    }

    /**
     * 判断离线时间是否早于类型为11的任务日志的创建时间
     */
    private boolean isOfflineBefore(DailyTask curDailyTask) {
        // True only when some type-11 log was created after the offline time; for example, offline
        // time 1000 and a log at 1500 gives true.
        boolean isValid = false;
        if (curDailyTask != null && curDailyTask.getState() == 4
            && curDailyTask.getTaskLog() != null && curDailyTask.getTaskLog().size() != 0) {
            long offlineTime = OfflineUtil.getOfflineTime(curDailyTask);
            for (TaskLog taskLog : curDailyTask.getTaskLog()) {
                if (taskLog.getType() == 11 && Long.valueOf(offlineTime) < taskLog.getCreateTime()) {
                    isValid = true;
                    break;
                }
            }
        }

        return isValid;
    }

    private void isAllTaskSubmit() {
        boolean allTaskSubmit = true;
        List<OfflineTask> offlineTaskList = OfflineTaskDao.getInstance().queryAll();
        if (offlineTaskList == null || offlineTaskList.size() <= 0) {
            allTaskSubmit = true;
        } else {
            for (int i = 0; i < offlineTaskList.size(); i++) {
                OfflineTask offlineTask = offlineTaskList.get(i);
                // Rows at state 0 do not block stopping; only rows still being submitted do.
                if (offlineTask.getOfflineState() == 1) {
                    allTaskSubmit = false;
                    break;
                }
            }
        }

        // Posts the finish event before stopping, so listeners hear of it even when some rows
        // stayed queued at 0.
        if (allTaskSubmit) {
            Log.d(TAG, "isAllTaskSubmit stopSelf");
            EventBus.postEvent(SyncConstants.EVENT_SYNC_FINISH_OFFLINE);
            stopSelf();
        }
    }

    /**
     * Hands the running service instance to clients bound in the same process.
     */
    public class SyncBinder extends Binder {

        public OfflineService getService() {
            return OfflineService.this;
        }
    }
}
