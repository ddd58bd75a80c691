// Part of the task-flow service stand-in (see TaskFlowServer): the endpoints of the user's
// exception reports, task appeals and their audit, the statistics task lists and an address's
// finished tasks. Tables: "exceptions" (id, user_id of the reporter, exception_state, exception_log
// [{type, content, create_time}]; type 0 is the reporter's own words) and "appeals" (id,
// task_instance_id, task_instance_name, creator_id, creator_name, auditor_id, status 0 in progress /
// 1 finished / 3 cancelled, audit_status 0 none / 1 passed / 2 failed, appeal_for_status,
// create_time, resubmit_time); tasks as in TaskFlowServer.
package server.taskflow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static server.taskflow.TaskFlowServer.STATE_TERMINATION;
import static server.taskflow.TaskFlowServer.arrayAt;
import static server.taskflow.TaskFlowServer.TASKS;
import static server.taskflow.TaskFlowServer.list;
import static server.taskflow.TaskFlowServer.number;
import static server.taskflow.TaskFlowServer.text;

final class TaskFlowReports {
    static final String EXCEPTIONS = "exceptions";
    static final String APPEALS = "appeals";

    private static final String TERMINATED = "terminated";
    private static final String CHECK_PASS = "check_pass";
    private static final String SOLVED = "solved";
    private static final String UNTREATED = "untreated";
    private static final int APPEAL_UNDERWAY = 0;
    private static final int APPEAL_FINISHED = 1;
    private static final int APPEAL_CANCELLED = 3;
    private static final int STATE_UNQUALIFIED = 3;

    private final TaskFlowServer mServer;

    TaskFlowReports(TaskFlowServer server) {
        mServer = server;
    }

    /** The rows from page * size, at most size of them (size 10 when not given). */
    private static JsonArray page(List<JsonObject> rows, TaskFlowServer.Request r) {
        int size = Integer.parseInt(r.query("size", "10"));
        int from = Integer.parseInt(r.query("page", "0")) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            items.add(rows.get(i));
        }
        return items;
    }

    // ---- exception reports ----

    private static long reported(JsonObject report) {
        JsonElement logs = report.get("exception_log");
        return logs != null && logs.isJsonArray() && logs.getAsJsonArray().size() > 0
                ? number(logs.getAsJsonArray().get(0).getAsJsonObject(), "create_time") : 0;
    }

    /** The caller's reports in one of the states named (ignoring case), latest report first. */
    JsonElement myExceptions(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        List<String> states = Arrays.asList(r.query("state", "").toLowerCase().split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table(EXCEPTIONS)) {
            JsonObject report = e.getAsJsonObject();
            String state = text(report, "exception_state");
            if (r.user().equals(text(report, "user_id")) && state != null && states.contains(state.toLowerCase())) {
                rows.add(report);
            }
        }
        rows.sort(Comparator.comparingLong(TaskFlowReports::reported).reversed());
        return list(page(rows, r));
    }

    private JsonObject myException(TaskFlowServer.Request r, String id) throws TaskFlowServer.ServiceError {
        JsonObject report = mServer.find(EXCEPTIONS, id);
        if (!r.user().equals(text(report, "user_id"))) {
            throw new TaskFlowServer.ServiceError(403, "TRANSACTION/FORBIDDEN", "exception " + id + " was reported by another user");
        }
        return report;
    }

    JsonElement exceptionDetail(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        return myException(r, r.query("exception_id", ""));
    }

    /**
     * The reporter's answer to a handled report: satisfied ("true") solves it; otherwise the
     * feedback is logged and the report goes back to be handled.
     */
    JsonElement exceptionFeedback(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject report = myException(r, r.var("exception_id"));
        String state = text(report, "exception_state");
        if (!TERMINATED.equals(state) && !CHECK_PASS.equals(state)) {
            throw new TaskFlowServer.ServiceError(422, "TRANSACTION/EXCEPTION_NOT_HANDLED", "exception " + r.var("exception_id") + " is not waiting for a check");
        }
        JsonObject body = r.bodyObject();
        boolean satisfied = Boolean.parseBoolean(text(body, "is_satisfied"));
        String feedback = text(body, "feedback");
        if (!satisfied && (feedback == null || feedback.trim().isEmpty())) {
            throw new TaskFlowServer.ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "no feedback");
        }
        if (feedback != null && !feedback.isEmpty()) {
            JsonObject log = new JsonObject();
            log.addProperty("type", 0);
            log.addProperty("content", feedback);
            log.addProperty("create_time", System.currentTimeMillis());
            arrayAt(report, "exception_log").add(log);
        }
        report.addProperty("exception_state", satisfied ? SOLVED : UNTREATED);
        return report;
    }

    // ---- appeals ----

    private List<JsonObject> appeals(String key, String userId, int status) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table(APPEALS)) {
            JsonObject appeal = e.getAsJsonObject();
            if (userId.equals(text(appeal, key)) && (status < 0 || number(appeal, "status") == status)) {
                rows.add(appeal);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject a) -> Math.max(number(a, "create_time"), number(a, "resubmit_time"))).reversed());
        return rows;
    }

    JsonElement myAppealCounts(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject counts = new JsonObject();
        counts.addProperty("underway_count", appeals("creator_id", r.user(), APPEAL_UNDERWAY).size());
        counts.addProperty("finish_count", appeals("creator_id", r.user(), APPEAL_FINISHED).size());
        counts.addProperty("cancel_count", appeals("creator_id", r.user(), APPEAL_CANCELLED).size());
        return counts;
    }

    JsonElement myAppeals(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        return list(page(appeals("creator_id", r.user(), Integer.parseInt(r.query("status", "0"))), r));
    }

    /** The appeals the caller audits: state 0 those still pending, 1 those audited. */
    JsonElement auditAppeals(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        int status = Integer.parseInt(r.query("state", "0")) == 0 ? APPEAL_UNDERWAY : APPEAL_FINISHED;
        List<JsonObject> rows = appeals("auditor_id", r.user(), status);
        JsonObject o = list(page(rows, r));
        o.addProperty("count", rows.size());
        return o;
    }

    private JsonObject myAppeal(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject appeal = mServer.find(APPEALS, r.var("id"));
        if (!r.user().equals(text(appeal, "creator_id"))) {
            throw new TaskFlowServer.ServiceError(403, "TRANSACTION/FORBIDDEN", "appeal " + r.var("id") + " is another user's");
        }
        return appeal;
    }

    JsonElement cancelAppeal(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject appeal = myAppeal(r);
        if (number(appeal, "status") != APPEAL_UNDERWAY) {
            throw new TaskFlowServer.ServiceError(422, "TRANSACTION/APPEAL_NOT_UNDERWAY", "appeal " + r.var("id") + " is no longer in progress");
        }
        appeal.addProperty("status", APPEAL_CANCELLED);
        return appeal;
    }

    JsonElement deleteAppeal(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        JsonObject appeal = myAppeal(r);
        for (Iterator<JsonElement> it = mServer.table(APPEALS).iterator(); it.hasNext(); ) {
            if (it.next() == appeal) {
                it.remove();
            }
        }
        return appeal;
    }

    // ---- statistics and addresses ----

    /** A time given in milliseconds, or as a day (yyyy-MM-dd or yyyyMMdd; its end when end is set). */
    private static long time(String value, boolean end) throws TaskFlowServer.ServiceError {
        String digits = value.replace("-", "");
        try {
            if (digits.length() > 8) {
                return Long.parseLong(value);
            }
            long day = new SimpleDateFormat("yyyyMMdd").parse(digits).getTime();
            return end ? day + 24 * 3600 * 1000L - 1 : day;
        } catch (ParseException | NumberFormatException e) {
            throw new TaskFlowServer.ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "bad time " + value);
        }
    }

    /**
     * A group's tasks of a user within a time span, of one kind: "nopass" those found unqualified,
     * "overdue" those overdue; with their total.
     */
    JsonElement statisticsTasks(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        r.user();
        String type = r.query("type", "");
        if (!"nopass".equals(type) && !"overdue".equals(type)) {
            throw new TaskFlowServer.ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "unknown type " + type);
        }
        long from = time(r.query("time_from", "0"), false);
        long to = time(r.query("time_to", "0"), true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            boolean kind = "nopass".equals(type) ? number(task, "state") == STATE_UNQUALIFIED
                    : number(task, "is_overdue") == 1 && number(task, "state") != STATE_TERMINATION;
            if (kind && r.var("groupId").equals(text(task, "group_id"))
                    && r.query("user_id", "").equals(text(task, "executor_id"))
                    && number(task, "start_time") <= to && number(task, "end_time") >= from) {
                rows.add(task);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject t) -> number(t, "end_time")).reversed());
        JsonObject o = list(page(rows, r));
        o.addProperty("count", rows.size());
        return o;
    }

    /** The finished tasks (finished, qualified or unqualified) done at an address, latest first. */
    JsonElement addressTasks(TaskFlowServer.Request r) throws TaskFlowServer.ServiceError {
        r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            long state = number(task, "state");
            if (r.var("addressId").equals(text(task, "address_id")) && state >= 1 && state <= STATE_UNQUALIFIED) {
                rows.add(task);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject t) -> number(t, "last_execute_time")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            items.add(row);
        }
        return list(items);
    }
}
