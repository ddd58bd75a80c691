/*
 * Declares the writes to the local database, and one query, that callers run through RxJava. Most
 * methods return an Observable of the outcome; the group and priority-level clears return a
 * Boolean directly.
 */
package com.nd.sdp.transaction.sdk.db.business;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;

import java.util.List;

import rx.Observable;

/**
 * The writes of the local database.
 */
public interface IDbOperatorService {

    Observable<Boolean> updateDailyTask(DailyTask dailyTask);

    Observable<Boolean> updateTaskFeedback(DailyTask dailyTask);

    Observable<Boolean> insertTaskLog(TaskLog taskLog);

    Observable<Boolean> updateTaskRemind(TaskRemind taskRemind);

    /**
     * Emits the stored message itself, not a success flag.
     */
    Observable<MessageModel> insetMessage(MessageModel messageModel);

    Observable<Boolean> deleteMessage(MessageModel messageModel);

    /**
     * Deletes by id alone, for callers that hold no MessageModel.
     */
    Observable<Boolean> deleteMessage(String messageModelId);

    Observable<Boolean> deleteMessageByTaskId(String taskId);

    /**
     * A read kept among the writes; it emits the task's messages as a list.
     */
    Observable<List<MessageModel>> queryAllMessageByTaskId(String taskId);

    Observable<Boolean> deleteAllMessage();

    /**
     * Runs synchronously and returns the result, without an Observable.
     */
    Boolean deleteAllGroup();

    Boolean deleteAllPriorityLevel();
}
