/*
 * Local-database write operations for tasks, task reminders and messages, exposed as a lazily
 * created process-wide singleton. Most methods wrap one DAO call, or a short read-then-write
 * sequence, in a Func0 handed to RxUtil.toObservable. The database work therefore sits inside
 * call(), and the Observable emits that call's result. The two bulk deletes for groups and
 * priority levels run directly and return their result to the caller. Each method reaches its DAO
 * through that DAO's own getInstance(), so nothing is kept here beyond the singleton itself.
 */
package com.nd.sdp.transaction.sdk.db.business;

import android.text.TextUtils;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 *DB操作
 */
public class DbOperatorService implements IDbOperatorService{
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    protected volatile static DbOperatorService sInstance;
    private DbOperatorService(){

    }

    /**
     * The first null check skips locking once the instance exists. The second, inside the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DbOperatorService getInstance() {
            if (sInstance == null) {
                synchronized (DbOperatorService.class) {
                    if (sInstance == null) {
                        sInstance = new DbOperatorService();
                    }
                }
            }
            return sInstance;
        }


    @Override
    public Observable<Boolean> updateDailyTask(final DailyTask dailyTask ) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                DailyTaskDao.getInstance().update(dailyTask);
                // The result is always true because the value returned by update is not checked,
                // so a subscriber cannot tell from it whether any row changed.
                return  true;
            }
        });
    }

    @Override
    public Observable<Boolean> updateTaskFeedback(final DailyTask dailyTask ) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // A null task or an empty id yields false before any query is made, since the
                // stored row can only be looked up by id.
                if (dailyTask == null || TextUtils.isEmpty(dailyTask.getId())) return false;
                DailyTask sDailyTask = DailyTaskDao.getInstance().queryForId(dailyTask.getId());
                if (sDailyTask == null) return false;

                // Only feedbacks, remark, address id, address and location are copied onto the
                // stored row, and every other column keeps its stored value. A DailyTask carrying
                // just these fields can therefore be passed without blanking the rest.
                sDailyTask.setFeedbacks(dailyTask.getFeedbacks());
                sDailyTask.setRemark(dailyTask.getRemark());
                sDailyTask.setAddress_id(dailyTask.getAddress_id());
                sDailyTask.setAddress(dailyTask.getAddress());
                sDailyTask.setLocation(dailyTask.getLocation());
                DailyTaskDao.getInstance().update(sDailyTask);
                return  true;
            }
        });
    }

    @Override
    public Observable<Boolean> insertTaskLog(TaskLog taskLog) {
        return null;
    }

    @Override
    public Observable<Boolean> updateTaskRemind(final TaskRemind taskRemind) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // Upsert by id: a missing row is created, and an existing one is overwritten with
                // the whole incoming object. Both paths emit true.
                TaskRemind remind = TaskRemindDao.getInstance().queryTaskRemindById(taskRemind.getId());
                if (remind == null) {
                    TaskRemindDao.getInstance().create(taskRemind);
                } else {
                    TaskRemindDao.getInstance().update(taskRemind);
                }
                return true;
            }
        });
    }

    @Override
    public Observable<MessageModel> insetMessage(final MessageModel messageModel) {
        return RxUtil.toObservable(new Func0<MessageModel>() {
            @Override
            public MessageModel call() {
                MessageDao.getInstance().create(messageModel);
                // Emits the very instance that was passed to create rather than a copy reloaded
                // from the table.
                return messageModel;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteMessage(final MessageModel messageModel) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                 if (messageModel == null || TextUtils.isEmpty(messageModel.getId())) {
                     Logger.e(DbOperatorService.class,
                             "deleteMessage error--> messageModel == null || TextUtils.isEmpty(messageModel.getId())  ");
                     return false;
                 }
                 // True only when exactly one row was removed, so a message already gone from the
                 // table gives 0 and so false.
                 int n = MessageDao.getInstance().delete(messageModel);
                 return n == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteMessage(final String messageModelId) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                if (TextUtils.isEmpty(messageModelId)) {
                    Logger.e(DbOperatorService.class,
                            "deleteMessage error--> messageModel == null || TextUtils.isEmpty(messageModel.getId())  ");
                    return false;
                }
                // Same exactly-one-row rule as the object overload, but keyed by the id string
                // alone, so callers need no MessageModel.
                int n = MessageDao.getInstance().deleteById(messageModelId);
                return n == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteMessageByTaskId(final String taskId) {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                if (TextUtils.isEmpty(taskId)) {
                    Logger.e(DbOperatorService.class,
                            "deleteMessage error--> taskId== null");
                    return false;
                }
                // Unlike the single-message deletes, the boolean comes straight from the DAO, so
                // the exactly-one-row rule does not apply here.
                return MessageDao.getInstance().deleteAllMessageByTaskId(taskId);
            }
        });
    }

    @Override
    public Observable<List<MessageModel>> queryAllMessageByTaskId(final String taskId) {
        return RxUtil.toObservable(new Func0<List<MessageModel>>() {
            @Override
            public List<MessageModel> call() {
                if (TextUtils.isEmpty(taskId)) {
                    Logger.e(DbOperatorService.class,
                            "deleteMessage error--> taskId== null");
                    // An empty task id emits null rather than an empty list, so subscribers must
                    // handle a null list.
                    return null;
                }
                return MessageDao.getInstance().queryAllMessageByTaskId(taskId);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAllMessage() {
        return RxUtil.toObservable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // The DAO's boolean is emitted as is, with no input to check first.
                return MessageDao.getInstance().deleteAllMessage();
            }
        });
    }

    @Override
    public Boolean deleteAllGroup() {
        // Runs synchronously on the calling thread and returns the DAO's result directly, not
        // wrapped in an Observable.
        return GroupDao.getInstance().deleteAllData();
    }

    @Override
    public Boolean deleteAllPriorityLevel() {
        // Follows the same synchronous pattern as deleteAllGroup.
        return PriorityLevelDao.getInstance().deleteAllData();
    }
}
