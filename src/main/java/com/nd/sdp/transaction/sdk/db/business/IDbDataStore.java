package com.nd.sdp.transaction.sdk.db.business;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * From DB - Local Storage
 */
public interface  IDbDataStore {
    /**
     * 查询当天，本地任务数据/列表
     *
     * @param date
     * @return Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> getDailyTask(String date);

    /**
     * 查询日历，本地任务/状态数据
     *
     * @return Observable<Map<String,Integer>>
     */
    Observable<Map<String,Integer>> getCalendarTaskState(String startTime, String endTime);

    /**
     * 查询日历，本地任务版本
     *
     * @return Observable<Long>
     */
    Observable<Long> getCalendarTaskVersion(long startTime, long endTime);

    /**
     * 查询，本地任务数据
     *
     * @param taskInstanceId
     * @return Observable<DailyTask>
     */
    Observable<DailyTask> getLocalTask(String taskInstanceId);

    /**
     * 查询，本地执行,未完成的任务
     *
     * @return Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> getExecutorUnFinishTasks();

    /**
     * 查询,地址本工作任务列表
     *
     * @return Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> getFinishCustomTasks();

    /**
     * 查询,地址本指定条件工作任务列表
     *
     * @return Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> getFinishCustomTasksByFilter(String currentFilterName, String currentLevelId,
        long startTime, long endTime);

    /**
     * 搜索本地工作任务列表
     * @param content
     * @return  Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> searchCustomTasks(String content);

    /**
     * 根据地址获取工作任务列表
     * @return  Observable<List<DailyTask>>
     */
    Observable<List<DailyTask>> getFinishTasksByAddressId(String addressId);

    /**
     * 获取消息列表
     *
     *  Observable<List<MessageModel>>
     */
   Observable<List<MessageModel>> getMessages();

    /**
     * 获取消息列表
     *
     *  Observable<List<MessageModel>>
     */
    Observable<List<MessageModel>> getMessagesByTaskId(String taskInstanceId);

    /**
     * 获取所有所属分组
     * @return Observable<List<Group>>
     */
    Observable<List<Group>> getAllBelongGroups ();

    /**
     * 获取所有任务优先级
     * @return Observable<List<PriorityLevel>>
     */
    Observable<List<PriorityLevel>> getAllPriorityLevel ();
}
