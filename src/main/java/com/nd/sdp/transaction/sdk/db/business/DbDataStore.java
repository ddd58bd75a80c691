/*
 * Reads task, message, reminder, priority-level and group records from the local ORMLite tables
 * and returns each read as an rx Observable. Each method puts its work in the call() of a Func0
 * handed to RxUtil.toObservable. Most methods pass straight through to one DAO method. The two
 * calendar methods and getDailyTask build their own queries and post-process the rows.
 * getDailyTask collects the current user's tasks as executor, attaches open reminders and unread
 * flags, adds the tasks the user checks, and sorts the result. The only state kept between calls
 * is the singleton instance; every query is built anew.
 */
package com.nd.sdp.transaction.sdk.db.business;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;

/**
 * Process-wide singleton store; obtain it through getInstance, since the constructor is private.
 */
public class DbDataStore implements IDbDataStore {

    private static final String TAG = "DbDataStore";

    /**
     * Volatile so that a thread which sees a non-null reference also sees a fully constructed
     * instance under the double-checked locking in getInstance.
     */
    protected static volatile DbDataStore sInstance;

    private DbDataStore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static DbDataStore getInstance() {
        if (sInstance == null) {
            synchronized (DbDataStore.class) {
                if (sInstance == null) {
                    sInstance = new DbDataStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a per-day marker map for a calendar over the user's non-deleted tasks in the range,
     * keyed by "yyyyMMdd" strings. Values are 0, 1 or 2, and the writes keep a precedence: 1 is
     * written unconditionally, 2 only over an absent key or a 0, and 0 only into an absent key. So
     * a day ends up 1 if any task writes 1 there, otherwise 2 if any writes 2, otherwise 0. Days
     * no task touches are absent. On SQLException the error is logged and the map filled so far is
     * returned.
     */
    @Override
    public Observable<Map<String, Integer>> getCalendarTaskState(final String startDate, final String endDate) {
        return RxUtil.toObservable(new Func0<Map<String, Integer>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Map<String, Integer> call() {
                // startTime is the first millisecond of startDate and endTime the last millisecond
                // of endDate, so the range covers both end days in full.
                long startTime = TimeUtil.getDateTimeMillis(startDate);
                long endTime = TimeUtil.getDayMaxMillis(endDate);
                Map<String, Integer> stateMap = new HashMap<String, Integer>();
                QueryBuilder<DailyTask, String> queryBuilder = DailyTaskDao.getInstance().getDao().queryBuilder();
                // Only the columns read in the loop below are selected; the other fields of the
                // returned DailyTask objects stay unset.
                queryBuilder.selectColumns("id", "is_overdue", "start_time", "end_time", "state",
                        "last_execute_time", "checkers", "check_mode", "executor_id", "current_checker_id","delete_flag",
                        "is_exception").orderBy("start_time", true);
                Where<DailyTask, String> where = queryBuilder.where();
                try {
                    Where<DailyTask, String> dateWhere = where;
                    // A task counts if it starts or ends inside the range, or starts before the
                    // range and ends after it, and is not deleted.
                    List<DailyTask> dailyTaskList = dateWhere.or(dateWhere.ge("start_time", startTime).and().lt("start_time", endTime).and().eq("delete_flag", false), dateWhere.ge("end_time", startTime).and().lt("end_time", endTime).and().eq("delete_flag", false),
                            dateWhere.lt("start_time", startTime).and().ge("end_time", endTime).and().eq("delete_flag", false)).query();
                    // The three date-key strings are computed for every task even when only one is
                    // used. The later branches pick which of them a task marks.
                    if (dailyTaskList != null && !dailyTaskList.isEmpty()) {
                        for (DailyTask dailyTask : dailyTaskList) {
                            String startDateStr = TimeUtil.formatDate(dailyTask.getStartTime(), "yyyyMMdd");
                            String endDateStr = TimeUtil
                                    .formatDate(dailyTask.getEndTime(), "yyyyMMdd");
                            String lastExecDateStr = TimeUtil
                                    .formatDate(dailyTask.getLastExecuteTime(), "yyyyMMdd");

                            // getExecutorId is a String, so the numeric current user id is turned
                            // into text before the comparison. Every task whose executor is
                            // someone else falls to the checker branch at the end.
                            if (String.valueOf(CommonUtil.getCurrentUserId()).equals(dailyTask.getExecutorId())) { // 当前用户为执行人
                                // An isOverdue of 1 overrides any marker already on the end day. A
                                // later task cannot lower it, because the 0 and 2 writes below
                                // never replace a 1.
                                if (dailyTask.getIsOverdue() == 1) { // 超期了都不管是否完成
                                    stateMap.put(endDateStr, 1); // 直接标红
                                } else if (dailyTask.getIsOverdue() == 2) { // 日常任务超时
                                    // Any isOverdue other than 0 has been handled by this point,
                                    // so the branches below only see tasks that are not overdue.
                                    if (stateMap.get(endDateStr) == null) {
                                        stateMap.put(endDateStr, 0);
                                    }
                                } else if (dailyTask.getIsException() == 1) {
                                    // Exception tasks only claim their start day with a 0, leaving
                                    // any 1 or 2 already there.
                                    if (stateMap.get(startDateStr) == null) {
                                        stateMap.put(startDateStr, 0);
                                    }
                                } else if (startDateStr.equals(endDateStr)) { // 非超期,起始日期是同一天
                                    if (dailyTask.getState() != 0) { // 执行状态非未执行
                                        if (stateMap.get(startDateStr) == null) {
                                            stateMap.put(startDateStr, 0);
                                        }
                                    } else if (stateMap.get(startDateStr) == null
                                            || stateMap.get(startDateStr) == 0) {
                                        // A pending single-day task raises its day to 2 unless a 1
                                        // is already there. For example, a day that holds 0 from a
                                        // finished task becomes 2 when a pending task on the same
                                        // day follows.
                                        stateMap.put(startDateStr, 2);
                                    }
                                } else { // 不是同一天,多天任务
                                    if (dailyTask.getState() == 0) { // 如果是待完成,只要当前日期包含于开始和结束天,就标记一下
                                        // Today's bounds are taken from the device clock, so the
                                        // result of this branch depends on when the method runs as
                                        // well as on the stored data.
                                        long currentTime = System.currentTimeMillis();
                                        long todayStartTime = TimeUtil.getFirstMilliSecendOfDay(currentTime);
                                        long todayEndTime = TimeUtil
                                                .getDayMaxMillis(currentTime);
                                        // Task starts after today ends: mark its start day. If
                                        // instead today falls strictly inside the task's span,
                                        // mark today's key, even when today lies outside the
                                        // requested range. A pending multi-day task that ended
                                        // before today marks nothing.
                                        if (todayEndTime < dailyTask.getStartTime()) {
                                            if (stateMap.get(startDateStr) == null
                                                    || stateMap.get(startDateStr) == 0) {
                                                stateMap.put(startDateStr, 2);
                                            }
                                        } else if ((todayStartTime > dailyTask
                                                .getStartTime() && todayStartTime < dailyTask
                                                .getEndTime())
                                                || (todayEndTime > dailyTask
                                                .getStartTime() && todayEndTime < dailyTask
                                                .getEndTime())) {
                                            String today = TimeUtil
                                                    .formatDate(currentTime, "yyyyMMdd");
                                            if (stateMap.get(today) == null
                                                    || stateMap.get(today) == 0) {
                                                stateMap.put(today, 2);
                                            }
                                        }
                                        // Pending multi-day tasks are fully handled above, so the
                                        // continue keeps them out of the state-4 and other-state
                                        // branches that follow.
                                        continue;
                                    }

                                    // For state 4, a lastExecuteTime before startTime marks the
                                    // start day, and any other value marks the day of the last
                                    // execution.
                                    if (dailyTask.getState() == 4) {
                                        if (dailyTask.getLastExecuteTime() < dailyTask
                                                .getStartTime()) {// 在起始时间前执行,标记开始日期
                                            if (stateMap.get(startDateStr) == null) {
                                                stateMap.put(startDateStr, 0);
                                            }
                                        } else {// 最后执行日期标记
                                            if (stateMap.get(lastExecDateStr) == null) {
                                                stateMap.put(lastExecDateStr, 0);
                                            }
                                        }
                                    } else {// 其他状态:标记最后执行日期
                                        if (stateMap.get(lastExecDateStr) == null) {
                                            stateMap.put(lastExecDateStr, 0);
                                        }
                                    }
                                }
                            } else { // 非执行人,为检查者
                                // The query does not filter by checker, so this branch sees every
                                // task in range with another executor. It never checks that the
                                // current user is among the checkers. Only tasks that are not
                                // pending (0), not state 4 and not exceptions can mark a day here.
                                if (dailyTask.getState() != 0 && dailyTask.getState() != 4 && dailyTask.getIsException() != 1) { // 非待完成、非跳过、非异常的任务
                                    // The task must not be overdue, and either checkMode is 0 or
                                    // the current user is the current checker. checkMode 0 is the
                                    // non-serial case, matching the serial test in getDailyTask.
                                    if (dailyTask.getIsOverdue() == 0
                                            && (dailyTask.getCheckMode() == 0 || dailyTask.getCurrentCheckerId() == CommonUtil.getCurrentUserId())) {
                                        // State 1 raises the last-execution day to 2, unless that
                                        // day already holds 1. Any other qualifying state only
                                        // fills an absent day with 0.
                                        if (dailyTask.getState() != 1) {
                                            if (stateMap.get(lastExecDateStr) == null) {
                                                stateMap.put(lastExecDateStr, 0);
                                            }
                                        } else if (stateMap.get(lastExecDateStr) == null
                                                || stateMap.get(lastExecDateStr) == 0) {
                                            stateMap.put(lastExecDateStr, 2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    // Query failures are swallowed after logging, so subscribers get a partial or
                    // empty map rather than an error.
                    Logger.e(TAG, e.getMessage());
                }

                return stateMap;
            }
        });
    }

    /**
     * Emits the version of the task with the latest start_time not after startTime, or 1 if there
     * is none or the query fails. endTime takes no part in the query.
     */
    @Override
    public Observable<Long> getCalendarTaskVersion(final long startTime, final long endTime) {
        return RxUtil.toObservable(new Func0<Long>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Long call() {
                long version = 1;

                QueryBuilder<DailyTask, String> queryBuilder = DailyTaskDao.getInstance().getDao().queryBuilder();
                // Rows come back in ascending start_time order, so the last element is the latest
                // start at or before startTime. The delete flag is selected but not filtered on,
                // so deleted rows count too.
                queryBuilder.selectColumns("id", "start_time", "end_time", "delete_flag", "version").orderBy("start_time", true);
                Where<DailyTask, String> where = queryBuilder.where();

                try {
                    List<DailyTask> dailyTaskList = where.le("start_time", startTime).query();
                    if (dailyTaskList != null && !dailyTaskList.isEmpty()) {
                        int size = dailyTaskList.size();
                        // If several rows share that latest start_time, the database's order among
                        // them decides which version is taken.
                        version = dailyTaskList.get(size - 1).getVersion();
                    }
                } catch (SQLException e) {
                    Logger.e(TAG, e.getMessage());
                }

                return version;
            }
        });
    }

    /**
     * Builds the task list shown for one day. The first query gathers tasks the current user
     * executes, through several OR-ed clauses on execution, overdue, custom and skipped state.
     * These are then filtered, linked to open reminders, and flagged unread where a type-3 message
     * exists. A second query adds tasks the user checks, marked with setForChecker(true).
     * Everything is then sorted. On SQLException the list built so far is returned.
     */
    @Override
    public Observable<List<DailyTask>> getDailyTask(final String date) {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                // startDayTime and endDayTime bound the requested day. todayStartTime and
                // todayEndTime bound the current device day, and choose which extra clauses are
                // added.
                long startDayTime = TimeUtil.getDateTimeMillis(date);
                long endDayTime = TimeUtil.getDayMaxMillis(date);
                long currentTime = System.currentTimeMillis();
                long todayStartTime = TimeUtil.getFirstMilliSecendOfDay(currentTime);
                long todayEndTime = TimeUtil.getDayMaxMillis(currentTime);
                QueryBuilder<DailyTask, String> queryBuilder = DailyTaskDao.getInstance().getDao().queryBuilder();
                Where<DailyTask, String> where = queryBuilder.where();

                List<DailyTask> dailyTasks = new ArrayList<>();
                try {
                    // 已执行完成
                    where.or(where.le("last_execute_time", endDayTime).and().ge("last_execute_time", startDayTime).and().
                            ne("state", 0).and().eq("is_overdue", 0).and().eq("customized", false),
                            where.ne("is_overdue", 0).and()
                                    .ge("end_time", startDayTime).and().le("end_time", endDayTime).and().eq("customized", false), //过期并展示的任务
                            where.ge("start_time", startDayTime).and().le("end_time", endDayTime).and().ne("is_exception",1).and().eq("is_overdue", 0).and().eq("customized", false), //非异常任务，不过期，并且展示
                            where.ne("state", 0).and().eq("customized", true).and().ne("is_exception",1)
                                    .and().ge("last_execute_time", startDayTime).and().le("last_execute_time", endDayTime), //自定义任务，状态不为未执行，不是异常任务，最后执行时间在当天内
                            where.eq("state",1).and().eq("is_exception",1).and().ne("is_overdue",1).and().eq("customized", false)
                            .and().ge("last_execute_time", startDayTime).and().le("last_execute_time", endDayTime));//异常任务

                    // ORMLite keeps the clauses built so far on a stack. or(where, ...) folds the
                    // combined clause into a new OR with the clauses built in the remaining
                    // arguments. For today, in-progress pending tasks are pulled in, and so are
                    // all pending custom tasks. For another date, pending tasks that start on that
                    // date are added only if they also start after today ends.
                    if (startDayTime == todayStartTime) {
                        where.or(where, //当前日期正在执行的任务要推上来展示
                                where.eq("state", 0).and().eq("is_overdue", 0).and()
                                .lt("start_time", startDayTime).and().ge("end_time", startDayTime).and().eq("customized", false),
                                where.eq("state", 0).and().eq("is_overdue", 0).and()
                                .le("start_time", endDayTime).and().gt("end_time", endDayTime).and().eq("customized", false),
                                where.eq("state", 0).and().eq("customized", true));//未执行的自定义任务
                    } else {
                        where.or(where, // 未执行且有效的任务在满足的起始时间内完善
                                where.eq("state", 0).and().eq("is_overdue", 0).and()
                                .ge("start_time", startDayTime).and().le("start_time", endDayTime).and().gt("start_time", todayEndTime).and().eq("customized", false));//跨天任务不需要推上来展示
                    }

                    where.or(where, where.eq("state", 4).and().le("start_time", endDayTime).and()
                            .ge("start_time", startDayTime));// 跳过

                    // 按当前用户id过滤
                    where.and(where, where.eq("delete_flag", false).and()
                            .eq("executor_id", CommonUtil.getCurrentUserId()));
                    // Before this query the skipped (state 4) clause and the final AND have been
                    // folded in. The AND limits every branch to non-deleted tasks whose executor
                    // is the current user.
                    List<DailyTask> execTasks = where.query();
                    if (execTasks != null) {
                        List<String> taskIds = new ArrayList<>();
                        List<String> strategyIds = new ArrayList<>();

                        // Tasks are removed through the iterator so the list can shrink while it
                        // is walked. Only surviving tasks reach taskIds and strategyIds.
                        for (Iterator<DailyTask> iterator = execTasks.iterator(); iterator.hasNext(); ) {
                            DailyTask dailyTask = iterator.next();
                            // The query takes skipped tasks by start_time alone. If a skipped task
                            // was executed before its start, it stays only when its start lies in
                            // the requested day. Otherwise it stays only when its last execution
                            // lies in that day. This mirrors the state-4 rule in
                            // getCalendarTaskState.
                            if (dailyTask.getState() == 4) {
                                if (dailyTask.getLastExecuteTime() < dailyTask.getStartTime()) {
                                    if (dailyTask.getStartTime() < startDayTime || dailyTask.getStartTime() > endDayTime) {
                                        iterator.remove();
                                        continue;
                                    }
                                } else if (dailyTask.getLastExecuteTime() < startDayTime || dailyTask.getLastExecuteTime() > endDayTime) {
                                    iterator.remove();
                                    continue;
                                }
                            }

                            // Task ids and non-empty strategy ids feed the reminder and message
                            // lookups below. A strategy id shared by several tasks is added once
                            // per task.
                            taskIds.add(dailyTask.getId());
                            if (!TextUtils.isEmpty(dailyTask.getStrategyId())) {
                                strategyIds.add(dailyTask.getStrategyId());
                            }
                        }

                        Where<TaskRemind, String> remindWhere = TaskRemindDao.getInstance().queryBuilder()
                                .where();
                        // One-off reminders (cycle 0) are found by task instance id. Repeating
                        // reminders (non-zero cycle) are found by strategy id. Both must be open
                        // and not deleted.
                        remindWhere
                                .or(remindWhere.in("task_instance_id", taskIds).and()
                                                .eq("cycle", 0).and().eq("close", false).and()
                                                .eq("delete_flag", false),
                                        remindWhere.in("strategy_id", strategyIds).and().ne("cycle", 0)
                                                .and().eq("close", false).and().eq("delete_flag", false));

                        List<TaskRemind> reminds = remindWhere.query();
                        if (reminds != null) {
                            for (TaskRemind remind : reminds) {
                                for (DailyTask execTask : execTasks) {
                                    // A reminder is attached only to pending tasks (state 0). It
                                    // matches by instance id when cycle is 0, and by strategy id
                                    // otherwise. If several reminders match one task, the one
                                    // later in query order replaces the earlier.
                                    if ((remind.getCycle() == 0 && execTask.getId().equals(remind.getTaskInstanceId())
                                            || (remind.getCycle() != 0 && !TextUtils.isEmpty(remind.getStrategyId())
                                            && remind.getStrategyId().equals(execTask.getStrategyId())))
                                            && execTask.getState() == 0) {
                                        execTask.setTaskRemind(remind);
                                    }
                                }
                            }
                        }

                        //消息记录查询
                        List<MessageModel> messageModels = MessageDao.getInstance().queryBuilder().where().in("task_instance_id", taskIds).and().eq("type", 3).query();
                        if (messageModels != null) {
                            if (messageModels.size() != 4) {
                                Logger.e("messageModels", "messageModels.size!=4==" + messageModels.size());
                                Logger.e("messageModels", "taskIds" + taskIds);
                            }
                            // Any type-3 message whose task instance id matches flags that task
                            // unread. Tasks with no such message keep whatever unread value they
                            // already had.
                            for (MessageModel messageModel : messageModels) {
                                for (DailyTask execTask : execTasks) {
                                    if (TextUtils.equals(execTask.getId(), messageModel.getTaskInstanceId())) {
                                        execTask.setUnRead(true);
                                    }
                                }
                            }
                        }
                    }
                    // Executor tasks go into the result first. The sort at the end decides the
                    // final order.
                    if (execTasks != null && execTasks.size() > 0) {
                        dailyTasks.addAll(execTasks);
                    }

                    where = queryBuilder.where();
                    where.le("last_execute_time", endDayTime).and().ge("last_execute_time", startDayTime)
                            .and()
                            .like("checkers", "%" + CommonUtil.getCurrentUserId() + "%")
                            .and()
                            .ne("state", 4)
                            .and().ne("state", 0)
                            .and().eq("is_overdue", 0)
                            .and().ne("is_exception",1)
                            .and().eq("delete_flag",false);
                    // The LIKE match on the checkers column also catches ids that merely contain
                    // the current user's id, which the loop below filters out. Unlike the executor
                    // query, this one does not restrict by executor.
                    List<DailyTask> dailyTasksChecks = where.query();
                    for (Iterator<DailyTask> iterator = dailyTasksChecks.iterator(); iterator.hasNext(); ) {
                        DailyTask dailyTask = iterator.next();
                        // The text match above also finds ids that only contain the user's, so
                        // the task stays only if the user has an entry of their own.
                        User myEntry = null;
                        List<User> checkers = dailyTask.getCheckers();
                        if (checkers != null) {
                            for (User checker : checkers) {
                                if ((CommonUtil.getCurrentUserId() + "").equals(checker.getUserId())) {
                                    myEntry = checker;
                                    break;
                                }
                            }
                        }
                        if (myEntry == null) {
                            iterator.remove();
                            continue;
                        }
                        // In serial mode, a user who is not the current checker sees the task only
                        // if their own entry in the checker list has a non-zero state.
                        if (dailyTask.getCheckMode() != 0 && CommonUtil.getCurrentUserId() != dailyTask.getCurrentCheckerId()) { // 串行,并且当前用户不是当前审核人
                            if (myEntry.getState() == 0) {
                                iterator.remove();
                            }
                        }
                    }
                    // Tasks that survive are flagged as checker entries so callers can tell them
                    // from the executor tasks added earlier.
                    if (dailyTasksChecks.size() > 0) {
                        for (DailyTask dailyTasksCheck : dailyTasksChecks) {
                            dailyTasksCheck.setForChecker(true);
                        }
                        dailyTasks.addAll(dailyTasksChecks);
                    }

                    // Sort order: tasks with isTop 1 come first, newest start first among them.
                    // All other tasks follow in ascending start time.
                    Collections.sort(dailyTasks, new Comparator<DailyTask>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public int compare(DailyTask lhs, DailyTask rhs) {
                            if (lhs.getIsTop() == 1 && rhs.getIsTop() == 1) { // 置顶
                                return rhs.getStartTime().compareTo(lhs.getStartTime());
                            } else if (lhs.getIsTop() == rhs.getIsTop()) {
                                return lhs.getStartTime().compareTo(rhs.getStartTime());
                            } else if (lhs.getIsTop() == 1) {
                                // Exactly one side has isTop 1 here, so that side sorts ahead.
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    });
                } catch (SQLException e) {
                    // Any SQLException ends the work early; dailyTasks then holds only what was
                    // added before the failure.
                    Logger.e(TAG, e.getMessage());
                }
                return dailyTasks;
            }
        });
    }

    /**
     * Emits every stored message, newest create_time first. On SQLException it logs and emits null
     * rather than an empty list.
     */
    @Override
    public Observable<List<MessageModel>> getMessages() {
        return RxUtil.toObservable(new Func0<List<MessageModel>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<MessageModel> call() {
                try {
                    return MessageDao.getInstance().queryBuilder().orderBy("create_time", false).query();
                } catch (SQLException e) {
                    Logger.e(TAG, "call: " + e);
                }
                return null;
            }
        });
    }

    /**
     * Emits whatever MessageDao.queryAllMessageByTaskId returns for the given task instance id.
     */
    @Override
    public Observable<List<MessageModel>> getMessagesByTaskId(final String taskId) {
        return RxUtil.toObservable(new Func0<List<MessageModel>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<MessageModel> call() {
                return MessageDao.getInstance().queryAllMessageByTaskId(taskId);
            }
        });
    }

    /**
     * Emits the finished custom tasks selected by DailyTaskDao.queryAllFinishCustomTasks.
     */
    @Override
    public Observable<List<DailyTask>> getFinishCustomTasks() {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                return DailyTaskDao.getInstance().queryAllFinishCustomTasks();
            }
        });
    }

    /**
     * Emits the unfinished executor tasks selected by DailyTaskDao.queryAllExecutorUnFinishTasks.
     */
    @Override
    public Observable<List<DailyTask>> getExecutorUnFinishTasks() {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                return DailyTaskDao.getInstance().queryAllExecutorUnFinishTasks();
            }
        });
    }

    /**
     * Emits the finished tasks that DailyTaskDao selects for the given address id.
     */
    @Override
    public Observable<List<DailyTask>> getFinishTasksByAddressId(final String addressId) {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                return DailyTaskDao.getInstance().queryAllFinishTasksByAddressId(addressId);
            }
        });
    }

    /**
     * Emits the single stored task that DailyTaskDao.queryLocalTasksBy finds for the instance id.
     */
    @Override
    public Observable<DailyTask> getLocalTask(final String taskInstanceId) {
        return RxUtil.toObservable(new Func0<DailyTask>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public DailyTask call() {
                return DailyTaskDao.getInstance().queryLocalTasksBy(taskInstanceId);
            }
        });
    }

    /**
     * Hands the group, priority level and time bounds unchanged to
     * DailyTaskDao.queryFinishCustomTasks and emits its result.
     */
    @Override
    public Observable<List<DailyTask>> getFinishCustomTasksByFilter(final String groupId, final String priorityLevelId, final long startTime, final long endTime) {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                return DailyTaskDao.getInstance().queryFinishCustomTasks(groupId, priorityLevelId, startTime, endTime);
            }
        });
    }

    /**
     * Passes the search text unchanged to DailyTaskDao.searchCustomTasks and emits the matching
     * custom tasks.
     */
    @Override
    public Observable<List<DailyTask>> searchCustomTasks(final String content) {
        return RxUtil.toObservable(new Func0<List<DailyTask>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<DailyTask> call() {
                return DailyTaskDao.getInstance().searchCustomTasks(content);
            }
        });
    }

    /**
     * Emits all rows PriorityLevelDao.queryAll returns.
     */
    @Override
    public Observable<List<PriorityLevel>> getAllPriorityLevel() {
        return RxUtil.toObservable(new Func0<List<PriorityLevel>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<PriorityLevel> call() {
                return PriorityLevelDao.getInstance().queryAll();
            }
        });
    }

    /**
     * Emits all rows GroupDao.queryAll returns.
     */
    @Override
    public Observable<List<Group>> getAllBelongGroups() {
        return RxUtil.toObservable(new Func0<List<Group>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<Group> call() {
                return GroupDao.getInstance().queryAll();
            }
        });
    }

}
