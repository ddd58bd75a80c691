/*
 * Runs an Android background service that keeps local task tables in step with the server, driven
 * by EventBus events. Events schedule either a full or an incremental sync on a scheduled dispatch
 * pool, with a short delay, and rescheduling may cancel and replace an earlier pending run. A
 * dispatch run submits one sync task per table to a separate sync pool and refreshes the
 * permission list. Each table reports back into mFinishState, and once no table is still at 0 the
 * round ends: a finish event may be posted and offline work started. onDestroy cancels everything
 * and shuts both pools down.
 */
package com.nd.sdp.transaction.sdk.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.util.Pair;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.receiver.ConnectionChangeReceiver;
import com.nd.sdp.transaction.sdk.bean.TaskVersionTime;
import com.nd.sdp.transaction.sdk.db.dao.BaseDao;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.sdk.sync.task.BaseSyncTableTask;
import com.nd.sdp.transaction.sdk.sync.task.SyncDailyTask;
import com.nd.sdp.transaction.sdk.sync.task.SyncGroupTask;
import com.nd.sdp.transaction.sdk.sync.task.SyncPriorityLevelTask;
import com.nd.sdp.transaction.sdk.sync.task.SyncTaskMessage;
import com.nd.sdp.transaction.sdk.sync.task.SyncTaskRemind;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 及时同步服务
 *
 * @brief 及时同步服务, 开始该服务后，将一直处于运行状态(除非发生内存不足的crash)，
 * 直到调用{@link ImmediatelySyncService#stopService(Context)}
 */
public class ImmediatelySyncService extends Service {

    /**
     * 延时执行的时间，单位1ms
     */
    public static final int DELAYED_TIME = 100;
    private static final String TAG = "ImmediatelySyncService";
    /**
     * Table sync tasks run here, apart from the scheduled pool that decides when to start them.
     */
    private ExecutorService mSyncExecutor = SyncThreadPool.build();
    /**
     * Three-thread scheduled pool for the timing, full and incremental dispatch runnables, using
     * threads from DefaultThreadFactory.
     */
    private ScheduledExecutorService mDispatchExecutor = Executors.newScheduledThreadPool(3, new DefaultThreadFactory());
    /*定时全量同步任务*/
    private ScheduledTask mTask4TimingSyncAllTables;
    /*全表同步任务--等待执行期间不做增量同步*/
    private ScheduledTask mTask4DispatchSyncAllTables;
    /*由于数据变化的增量同步任务*/
    private ScheduledTask mTask4DispatchSyncTablesIfNecessary;
    /*执行具体的表同步任务*/
    private Map<String, FutureTask> mPerformSyncTablesTasks = new LinkedHashMap<String, FutureTask>();
    private ConnectionChangeReceiver mWifiChangeReceiver;
    private IBinder mBinder = new SyncBinder();
    /**
     * Latest permission request, kept so that a newer request or cancelSyncTasks can unsubscribe
     * it.
     */
    private Subscription mSubscription;
    /**
     * Per-table round state keyed by table name; 0 means the table has not reported in the current
     * round.
     */
    private Map<String, Integer> mFinishState = new HashMap<String, Integer>();
    private boolean mIsFinishOffline;//检查是否完成离线操作,防止多次重复执行


    /**
     * onCreate, and with it init, runs once per service instance; calling this again on a running
     * service only delivers another onStartCommand.
     */
    public static final void startService(Context context) {
        Logger.d(TAG, "startService syncService");
        Intent it = new Intent(context, ImmediatelySyncService.class);
        context.startService(it);
    }

    public static final void stopService(Context context) {
        Logger.d(TAG, "stopService syncService");
        Intent it = new Intent(context, ImmediatelySyncService.class);
        context.stopService(it);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients in the same process get a SyncBinder and can call startSyncTasks or
        // cancelSyncTasks directly.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate syncService");
        init();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the platform default, under which a started service killed by the system is
        // scheduled to be recreated.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy syncService");
        // Futures are cancelled before the pools are shut down; shutdownNow then interrupts
        // anything still running and drops queued work.
        cancelAllTask();
        mDispatchExecutor.shutdownNow();
        mSyncExecutor.shutdownNow();
        // Reverses init by removing both receivers registered there.
        EventBus.unregisterReceiver(receiver);
        this.unregisterReceiver(mWifiChangeReceiver);
        super.onDestroy();
    }

    /**
     * Routes EventBus channels to the scheduling methods. Each scheduling event first zeroes
     * mFinishState, so the finish check counts only reports from the new round.
     */
    private EventReceiver receiver = new EventReceiver<Object>() {

        @Override
        public void onEvent(String channel, Object content) {

            // A delivery queued before onDestroy may still arrive; the executors are shut down.
            if (mDispatchExecutor.isShutdown()) {
                return;
            }
            // The flag is true only while the round in progress was started by the offline-finish
            // event; a round started for another reason clears it.
            switch (channel) {
                case "EVENT_DATABASE_DATA_CHANGED":
                    Logger.d(TAG, "EVENT_DATABASE_DATA_CHANGED");
                    mIsFinishOffline = false;

                    resetSyncState();

                    // Incremental path; it does nothing while a full sync is still waiting to
                    // fire.
                    scheduleSyncTasksIfNecessary();
                    break;
                case "EVENT_START_TASK":
                    Logger.d(TAG, "EVENT_START_TASK");
                    mIsFinishOffline = false;

                    resetSyncState();

                    scheduleSyncAllTasks();
                    break;
                case "EVENT_CANCLE_TASK":
                    resetSyncState();

                    Logger.d(TAG, "EVENT_CANCLE_TASK");
                    cancelAllTask();
                    break;
                case "event_sync_finish_offline":
                    Logger.d(TAG, "EVENT_SYNC_FINISH_OFFLINE");
                    mIsFinishOffline = true;

                    resetSyncState();

                    scheduleSyncTasksIfNecessary();
                    break;
                case "event_sync_finish_single":
                    if (content instanceof Pair) {
                        // The payload must be a Pair of table name and state; any other payload is
                        // ignored. A name not yet in the map adds a new key, which must then also
                        // leave 0 before the round can finish.
                        mFinishState.put((String) ((Pair) content).first, (Integer) ((Pair) content).second);
                        checkTaskFinish();
                    }

                    break;
                case "EVENT_SYNC_PERMISSION":
                    Logger.d(TAG, "EVENT_SYNC_PERMISSION");
                    syncPermission();
                    break;

            }

        }
    };

    /**
     * 初始化，接受数据库数据变更通知
     */
    private void init() {
        //注册数据变化通知
        EventBus.registerReceiver(receiver);
        // The connectivity receiver is registered against this service, so onDestroy must
        // unregister it.
        mWifiChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(mWifiChangeReceiver, filter);
        sendUploadAudioBroadcast();
    }

    /**
     * Keeps every key and sets it to 0. Putting an existing key does not change the HashMap's
     * structure, so writing during keySet iteration does not throw
     * ConcurrentModificationException.
     */
    private synchronized void resetSyncState() {

        Set<String> set = mFinishState.keySet();

        for (String key : set) {
            mFinishState.put(key, 0);
        }
    }


    /**
     * 检查所有的同步任务是否结束
     */
    private synchronized void checkTaskFinish() {
        // Returns without resetting while any table still shows 0. Otherwise success is true if at
        // least one table shows 2. Example: {a:2, b:1} posts the finish event, {a:1, b:1} posts
        // nothing, and both then reset to 0. An empty map posts nothing.
        Set<String> set = mFinishState.keySet();
        boolean success = false;
        for (String key : set) {
            if (mFinishState.get(key) == 0) {
                return;
            } else if (mFinishState.get(key) == 2) {
                success = true;
            }
        }


        if (success) {
            EventBus.postEvent("event_sync_finish");
            // Example: a round started by event_sync_finish_offline reaches here with the flag
            // true, so it does not start OfflineService again.
            if (CommonUtil.JudgeNetWorkStatus(this) && !mIsFinishOffline) {
                OfflineService.startService(this);
            }
            if (mPerformSyncTablesTasks != null) {
                Collection<FutureTask> tasks = mPerformSyncTablesTasks.values();
                for (FutureTask task : tasks) {
                    if (task != null && task.syncTask != null) {
                        // Once the round has succeeded, releases the subscription held by each
                        // table task.
                        task.syncTask.destroySubscription();
                    }
                }
            }
        }
        resetSyncState();
    }


    /**
     * Runs cancel-then-start periodically, with the first run after one period and every
     * getTermMinute() value read as seconds. Each call schedules a new periodic future and
     * replaces the stored reference.
     */
    private void beginTimingSyncAllTablesTask() {
        if (mTask4TimingSyncAllTables == null) {
            mTask4TimingSyncAllTables = new ScheduledTask(new Runnable() {
                @Override
                public void run() {
                    cancelSyncTasks();
                    startSyncTasks();
                }
            }, null);
        }

        mTask4TimingSyncAllTables.feature = mDispatchExecutor.scheduleAtFixedRate(mTask4TimingSyncAllTables.syncTask, SyncConstants.getTermMinute(), SyncConstants.getTermMinute(), TimeUnit.SECONDS);
    }

    /**
     * 全表同步数据
     */
    private void scheduleSyncAllTasks() {

        // The first call runs the full sync at once; later calls go through scheduleTask with a
        // 100 ms delay.
        if (mTask4DispatchSyncAllTables == null) {
            mTask4DispatchSyncAllTables = new ScheduledTask(new Runnable() {
                @Override
                public void run() {
                    // cancelSyncTasks clears the task map, so startSyncTasks then builds fresh
                    // table tasks through initSyncTask.
                    cancelSyncTasks();
                    startSyncTasks();
                }
            }, null);
            mTask4DispatchSyncAllTables.feature = mDispatchExecutor.schedule(mTask4DispatchSyncAllTables.syncTask, 0, TimeUnit.MILLISECONDS);
        } else {
            scheduleTask(mTask4DispatchSyncAllTables, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 是否执行表的同步任务
     * 当全表同步即将执行的时候，不用执行
     */
    private void scheduleSyncTasksIfNecessary() {
        // A positive remaining delay means the full sync is scheduled but not yet started. That
        // run restarts every table, so an incremental run now is skipped. A zero or negative delay
        // means it has already fired.
        if (mTask4DispatchSyncAllTables != null && mTask4DispatchSyncAllTables.feature != null && mTask4DispatchSyncAllTables.feature.getDelay(TimeUnit.MILLISECONDS) > 0) {
            Logger.d(TAG, "正准备同步所有的表,此时不做增量同步");
            return;
        }

        if (mTask4DispatchSyncTablesIfNecessary == null) {
            mTask4DispatchSyncTablesIfNecessary = new ScheduledTask(new Runnable() {
                @Override
                public void run() {
                    performSyncTasksIfNecessary();
                }
            }, null);
            ScheduledFuture feature = mDispatchExecutor.schedule(mTask4DispatchSyncTablesIfNecessary.syncTask, 100, TimeUnit.MILLISECONDS);
            mTask4DispatchSyncTablesIfNecessary.feature = feature;
        } else {
            scheduleTask(mTask4DispatchSyncTablesIfNecessary, 100, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Does nothing if the task was never scheduled. If the old run has already fired and
     * TaskVersionTime reports no data change, it just schedules a new run. Otherwise it cancels
     * the old future with interrupt, but only when it is not already cancelled and no data change
     * is reported, and then schedules a new one. Example with no data change: events 40 ms apart
     * each cancel the pending run, so one run fires 100 ms after the last event. When a change is
     * reported, the old future is left alone and a second run is added.
     */
    private void scheduleTask(ScheduledTask task, long delay, TimeUnit timeUnit) {
        if (task == null || task.feature == null) {
            return;
        }
        if (task.feature.getDelay(TimeUnit.MILLISECONDS) < 0 && !TaskVersionTime.getInstance().isDataChange()) {
            task.feature = mDispatchExecutor.schedule(task.syncTask, delay, timeUnit);
            return;
        }

        if (!task.feature.isCancelled() && !TaskVersionTime.getInstance().isDataChange()) {
            task.feature.cancel(true);
        }
        task.feature = mDispatchExecutor.schedule(task.syncTask, delay, timeUnit);
    }

    /**
     * Does nothing without network. With an empty map, on the first run or after cancelSyncTasks,
     * it starts the full set; otherwise it resubmits the existing table task objects and refreshes
     * permissions. Being synchronized with startSyncTasks and cancelSyncTasks keeps the map from
     * being rebuilt or cleared during this loop.
     */
    private synchronized void performSyncTasksIfNecessary() {
        if (CommonUtil.JudgeNetWorkStatus(this)){
            if (mPerformSyncTablesTasks.isEmpty()) {
                Logger.d(TAG, "mPerformSyncTablesTasks is empty");
                startSyncTasks();
            } else {
                Set<String> set = mPerformSyncTablesTasks.keySet();

                for (String key : set) {
                    FutureTask futureTask = mPerformSyncTablesTasks.get(key);
                    // Cancels the earlier future before resubmitting the existing task object. Only
                    // the latest Future is kept.
                    if (futureTask.feature != null && !futureTask.feature.isDone()) {
                        futureTask.feature.cancel(true);
                    }
                    futureTask.feature = mSyncExecutor.submit(futureTask.syncTask);
                }

                syncPermission();
            }
        }

    }

    /**
     * Unsubscribes any in-flight request first, so only the newest response updates Permission.
     * The uid is read from the current UCManager user, so a logged-in user must exist.
     */
    private void syncPermission() {

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        Observable<List<String>> observable = TransactionHttpCom.getPermissionList(String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid()));
        mSubscription = observable.subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<String> permissions) {
                // getPermissionList gives null for a failed request: the stored list stays.
                if (permissions == null) {
                    return;
                }
                Permission.setPermissionList(permissions);
                EventBus.postEvent("event_permission_info_changed");
            }
        });
    }


    /**
     * Fills the maps only when the task map is empty, so repeated calls keep the existing task
     * objects. Each table goes into both maps under its DAO table name. The LinkedHashMap keeps
     * this insertion order for submission.
     */
    private void initSyncTask() {
        if (mPerformSyncTablesTasks.isEmpty()) {
            mPerformSyncTablesTasks.put(DailyTaskDao.getInstance().getTableName(), new FutureTask(new SyncDailyTask(getApplicationContext(), DailyTaskDao.getInstance()), null));
            mFinishState.put(DailyTaskDao.getInstance().getTableName(), 0);
            mPerformSyncTablesTasks.put(TaskRemindDao.getInstance().getTableName(), new FutureTask(new SyncTaskRemind(getApplicationContext(), TaskRemindDao.getInstance()), null));
            mFinishState.put(TaskRemindDao.getInstance().getTableName(), 0);
            mPerformSyncTablesTasks.put(MessageDao.getInstance().getTableName(), new FutureTask(new SyncTaskMessage(getApplicationContext(), MessageDao.getInstance()), null));
            mFinishState.put(MessageDao.getInstance().getTableName(), 0);

            mPerformSyncTablesTasks.put(PriorityLevelDao.getInstance().getTableName(), new FutureTask(new SyncPriorityLevelTask(getApplicationContext(), PriorityLevelDao.getInstance()), null));
            mFinishState.put(PriorityLevelDao.getInstance().getTableName(), 0);
            mPerformSyncTablesTasks.put(GroupDao.getInstance().getTableName(), new FutureTask(new SyncGroupTask(getApplicationContext(), GroupDao.getInstance()), null));
            mFinishState.put(GroupDao.getInstance().getTableName(), 0);

        }
    }


    /**
     * Does nothing without network. Otherwise it makes sure the five table tasks exist and submits
     * each to the sync pool. It stores each new Future so cancelSyncTasks can stop it, then
     * refreshes permissions.
     */
    public synchronized void startSyncTasks() {

        if(CommonUtil.JudgeNetWorkStatus(this)) {
            initSyncTask();
            Log.e(TAG, "startSyncTasks mPerformSyncTablesTasks,task size:" + mPerformSyncTablesTasks.keySet().size());
            Future future;
            for (String key : mPerformSyncTablesTasks.keySet()) {
                FutureTask curTask = mPerformSyncTablesTasks.get(key);
                if(curTask == null || curTask.syncTask == null) {
                    continue;
                }
                future = mSyncExecutor.submit(curTask.syncTask);
                curTask.feature = future;
            }
            syncPermission();
        }
    }

    /**
     * Acts only when table tasks exist; with an empty map, the pending dispatch futures and the
     * permission request are left untouched. It cancels each table future with interrupt, then
     * both pending dispatch futures. It clears the map so the next start builds new tasks, and
     * unsubscribes the permission request. mFinishState keys are kept.
     */
    public synchronized void cancelSyncTasks() {
        if (!mPerformSyncTablesTasks.isEmpty()) {
            for (String key : mPerformSyncTablesTasks.keySet()) {
                FutureTask task = mPerformSyncTablesTasks.get(key);
                if (task.feature != null && !task.feature.isCancelled()) {
                    boolean result = task.feature.cancel(true);
                    Logger.d(TAG, key + " canceled  " + result + " ");
                }

            }
            if (mTask4DispatchSyncAllTables != null && mTask4DispatchSyncAllTables.feature != null) {
                mTask4DispatchSyncAllTables.feature.cancel(true);
            }
            if (mTask4DispatchSyncTablesIfNecessary != null && mTask4DispatchSyncTablesIfNecessary.feature != null) {
                mTask4DispatchSyncTablesIfNecessary.feature.cancel(true);
            }

            mPerformSyncTablesTasks.clear();

            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
        }

    }

    private void cancelTimingTask() {
        if (mTask4TimingSyncAllTables != null && mTask4TimingSyncAllTables.feature != null) {
            mTask4TimingSyncAllTables.feature.cancel(true);
        }
    }

    private void cancelAllTask() {
        // The timing task is cancelled separately because cancelSyncTasks does not touch it.
        cancelSyncTasks();
        cancelTimingTask();
    }

    public class SyncBinder extends Binder {
        public ImmediatelySyncService getService() {
            return ImmediatelySyncService.this;
        }
    }

    /**
     * 同步任务
     */
    private class FutureTask {
        /**
         * Pairs a table's sync task with the Future of its latest submission. This is the
         * service's own holder, not java.util.concurrent.FutureTask; the task object is reused
         * while feature is replaced.
         */
        public FutureTask(BaseSyncTableTask syncTask, Future feature) {
            this.feature = feature;
            this.syncTask = syncTask;

        }

        /**
         * Null until startSyncTasks or performSyncTasksIfNecessary submits the task.
         */
        public Future feature;

        public BaseSyncTableTask syncTask;
    }

    /**
     * 定时任务
     */
    private class ScheduledTask {
        /**
         * Holds a dispatch runnable and its latest ScheduledFuture. Rescheduling replaces feature
         * while the runnable stays the same.
         */
        public ScheduledTask(Runnable syncTask, ScheduledFuture feature) {
            this.feature = feature;
            this.syncTask = syncTask;
        }

        public ScheduledFuture feature;

        public Runnable syncTask;
    }

    private boolean isTableDataChanged(BaseDao dao) {
        // Asks the DAO whether its table changed and logs the answer under the entity class's
        // simple name.
        boolean result = dao.hasDataChanged();
        String info = dao.getDao().getDataClass().getSimpleName() + " change state = " + (result ? "yes" : "no");
        Logger.d(TAG, info);
        return result;
    }

    private void sendUploadAudioBroadcast() {
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory instance takes the next pool number. Example: the first factory
         * names its threads transaction-1-thread-1, transaction-1-thread-2, and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "transaction-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the JVM.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from their creator. These resets make
            // pool threads non-daemon at normal priority 5, whoever created them.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != 5)
                t.setPriority(5);
            return t;
        }
    }
}
