// Part of the task-flow service stand-in (see TaskFlowServer): what a manager (a checker of the
// task's group) does to the team's tasks: terminate one task or all its cycles, or all tasks
// still to do of a member. A terminated task gets state 4 and a task log entry of type 11 with
// the time, the reason (content) and who terminated it (user_id). An overdue task's explanation
// (abnormal feedback of type 2) is kept in its task log as type 7. A manager audits a task
// waiting for it (audit_state 1 to 2 passed or 3 failed) and a custom task's workload application
// (approve_state WAIT_APPROVE to PASS or FAIL). The trace lists and counts the tasks of
// the groups the user manages by tab (1 pending, 2 overdue, 3 exception, 4 finished, 5 terminated).
package server.taskflow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.taskflow.TaskFlowServer.LOG_TERMINATION;
import static server.taskflow.TaskFlowServer.log;
import static server.taskflow.TaskFlowServer.arrayAt;
import static server.taskflow.TaskFlowServer.STATE_FINISH;
import static server.taskflow.TaskFlowServer.STATE_TERMINATION;
import static server.taskflow.TaskFlowServer.STATE_UNCLAIMED;
import static server.taskflow.TaskFlowServer.STATE_WAIT_DO;
import static server.taskflow.TaskFlowServer.TASKS;
import static server.taskflow.TaskFlowServer.list;
import static server.taskflow.TaskFlowServer.number;
import static server.taskflow.TaskFlowServer.response;
import static server.taskflow.TaskFlowServer.text;

final class TaskFlowManage {
    private static final int LOG_OVERDUE_EXPLANATION = 7;
    private static final int AUDIT_WAITING = 1;
    private static final int AUDIT_PASSED = 2;
    private static final int AUDIT_FAILED = 3;

    private final TaskFlowServer mServer;

    TaskFlowManage(TaskFlowServer server) {
        mServer = server;
    }

    private static boolean pending(JsonObject task) {
        long state = number(task, "state");
        return state == STATE_WAIT_DO || state == STATE_UNCLAIMED;
    }

    private void terminate(JsonObject task, String userId, String reason) {
        task.addProperty("state", STATE_TERMINATION);
        log(task, LOG_TERMINATION, userId).addProperty("content", reason);
        mServer.touch(task);
    }

    /** DELETE /task_instances/{id}?mode=single|all&reason=: this task, or it and its later cycles. */
    JsonElement terminateTask(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject task = mServer.find(TASKS, r.var("id"));
        if (!mServer.manages(task, r.user())) {
            throw new TaskFlowServer.ServiceError(403, "TRANSACTION/NOT_MANAGER", "only a manager of its group may terminate task " + r.var("id"));
        }
        if (!pending(task)) {
            throw new TaskFlowServer.ServiceError(422, "TRANSACTION/TASK_NOT_WAITING", "task " + r.var("id") + " is not waiting to be done");
        }
        String reason = r.query("reason", "");
        String strategy = text(task, "strategy_id");
        if ("all".equals(r.query("mode", "single")) && strategy != null) {
            long from = number(task, "start_time");
            for (JsonElement e : mServer.table(TASKS)) {
                JsonObject cycle = e.getAsJsonObject();
                if (cycle != task && strategy.equals(text(cycle, "strategy_id")) && pending(cycle)
                        && number(cycle, "start_time") >= from) {
                    terminate(cycle, r.user(), reason);
                }
            }
        }
        terminate(task, r.user(), reason);
        return response(task);
    }

    /**
     * DELETE /task_instances?group_id=id|all&executor_id=&reason=: every task still to do in the
     * group (or in all groups the user manages), of one member when executor_id is given; a reply
     * per task.
     */
    JsonElement terminateAll(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        String groupId = r.query("group_id", "all");
        String executorId = r.query("executor_id", null);
        JsonArray results = new JsonArray();
        for (JsonElement e : mServer.table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            if (number(task, "state") == STATE_WAIT_DO && mServer.manages(task, r.user())
                    && ("all".equals(groupId) || groupId.equals(text(task, "group_id")))
                    && (executorId == null || executorId.equals(text(task, "executor_id")))) {
                terminate(task, r.user(), r.query("reason", ""));
                JsonObject result = new JsonObject();
                result.addProperty("code", "OK");
                result.add("item", task);
                results.add(result);
            }
        }
        return list(results);
    }

    /** Whether the task is in the trace tab: 1 pending, 2 overdue, 3 exception, 4 finished, 5 terminated. */
    private static boolean inTab(JsonObject task, long tab) {
        long state = number(task, "state");
        switch ((int) tab) {
            case 1:
                return state == STATE_WAIT_DO;
            case 2:
                return number(task, "is_overdue") == 1;
            case 3:
                return number(task, "is_exception") == 1;
            case 4:
                return state == STATE_FINISH;
            case 5:
                return state == STATE_TERMINATION;
            default:
                return true;
        }
    }

    /** The tasks of the groups the user manages (the one group_id, when given), of one executor when given. */
    private java.util.List<JsonObject> traced(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        String groupId = r.query("group_id", null);
        String executorId = r.query("executor_id", null);
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : mServer.table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            if (mServer.manages(task, r.user()) && (groupId == null || groupId.equals(text(task, "group_id")))
                    && (executorId == null || executorId.equals(text(task, "executor_id")))) {
                rows.add(task);
            }
        }
        rows.sort(java.util.Comparator.comparingLong(row -> number(row, "start_time")));
        return rows;
    }

    /** GET /task_instances?group_id=&executor_id=&state=&page=&size=: a page of a trace tab. */
    JsonElement traceTasks(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        long tab = Long.parseLong(r.query("state", "0"));
        int size = Integer.parseInt(r.query("size", "10"));
        int from = Integer.parseInt(r.query("page", "0")) * size;
        JsonArray items = new JsonArray();
        int index = 0;
        for (JsonObject task : traced(r)) {
            if (inTab(task, tab) && index++ >= from && items.size() < size) {
                items.add(task);
            }
        }
        return list(items);
    }

    /** GET /task_instances/statistics?group_id=&executor_id=: the count of each trace tab. */
    JsonElement traceStatistics(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        String[] keys = {"unexecute", "overdue", "exception", "completed", "terminated"};
        int[] counts = new int[keys.length];
        for (JsonObject task : traced(r)) {
            for (int tab = 1; tab <= keys.length; tab++) {
                if (inTab(task, tab)) {
                    counts[tab - 1]++;
                }
            }
        }
        JsonObject o = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], counts[i]);
        }
        return o;
    }

    /**
     * PUT /task_instances/{id}/audit {"pass", "opinion"}: a manager audits a task waiting for it
     * (audit_state 1): 2 passed, 3 failed; the opinion is kept as audit_opinion.
     */
    JsonElement audit(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject task = mServer.find(TASKS, r.var("id"));
        if (!mServer.manages(task, r.user())) {
            throw new TaskFlowServer.ServiceError(403, "TRANSACTION/NOT_MANAGER", "only a manager of its group may audit task " + r.var("id"));
        }
        if (number(task, "audit_state") != AUDIT_WAITING) {
            throw new TaskFlowServer.ServiceError(422, "TRANSACTION/NOT_WAITING_AUDIT", "task " + r.var("id") + " is not waiting for an audit");
        }
        JsonObject body = r.bodyObject();
        boolean pass = body.has("pass") && body.get("pass").getAsBoolean();
        task.addProperty("audit_state", pass ? AUDIT_PASSED : AUDIT_FAILED);
        task.addProperty("audit_opinion", text(body, "opinion"));
        mServer.touch(task);
        return response(task);
    }

    /**
     * POST /task_instances/{id}/approvals {"pass", "suggestion"}: a manager approves or refuses the
     * workload application of a custom task (approve_state WAIT_APPROVE to PASS or FAIL), or gives
     * a decided one again; the suggestion is kept as approve_suggestion.
     */
    JsonElement approve(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject task = mServer.find(TASKS, r.var("id"));
        if (!mServer.manages(task, r.user())) {
            throw new TaskFlowServer.ServiceError(403, "TRANSACTION/NOT_MANAGER", "only a manager of its group may approve task " + r.var("id"));
        }
        String state = text(task, "approve_state");
        if (!"WAIT_APPROVE".equals(state) && !"PASS".equals(state) && !"FAIL".equals(state)) {
            throw new TaskFlowServer.ServiceError(422, "TRANSACTION/APPROVE_STATE", "the workload of task " + r.var("id") + " is not applied for");
        }
        JsonObject body = r.bodyObject();
        boolean pass = body.has("pass") && body.get("pass").getAsBoolean();
        task.addProperty("approve_state", pass ? "PASS" : "FAIL");
        task.addProperty("approve_suggestion", text(body, "suggestion"));
        mServer.touch(task);
        return response(task);
    }

    /** An overdue task's explanation goes into its task log (type 7) with its text and files. */
    static void logOverdueExplanation(JsonObject task, JsonObject report) {
        JsonObject log = new JsonObject();
        log.addProperty("type", LOG_OVERDUE_EXPLANATION);
        log.addProperty("user_id", text(report, "user_id"));
        log.addProperty("create_time", number(report, "create_time"));
        log.addProperty("content", text(report, "desc"));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"imgs", "video", "audio"}) {
            if (report.has(key)) {
                data.add(key, report.get(key));
            }
        }
        log.add("data", data);
        arrayAt(task, "task_log").add(log);
    }
}
