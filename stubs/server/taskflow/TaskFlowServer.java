// Stand-in for the task-flow service (the REST service behind TransactionHttpCom): a small HTTP
// server on loopback. Its data (tasks, reminders, task logs, priority levels, templates, groups,
// messages, addresses, permissions, transactions, positions, spot-check rules and spot checks)
// is loaded at start from a JSON data file named by the system
// property transaction.service.data, kept in memory, changed by the app's writes, and every answer
// is made from that state. Rows of the synced tables carry a "version" that each write raises
// past every other. The caller is the user named by the request's User-Id header. Errors answer
// {"code", "message"}. Endpoints live in the routing table of routes(); to add one, add a line
// there and its handler.
package server.taskflow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.Loopback;

public final class TaskFlowServer {
    /** System property: the path of the JSON data file loaded at start. */
    public static final String DATA_PROPERTY = "transaction.service.data";
    /** System property set at start to the port the server listens on (the settings read it). */
    public static final String PORT_PROPERTY = "transaction.service.port";
    /** The sample data file, used when no data file is named. */
    public static final String SAMPLE_DATA = "stubs/server/taskflow/sample-data.json";
    /** The path under which the service answers, as in the service's base URL. */
    public static final String BASE_PATH = "/v0.1";

    static final String TASKS = "tasks";
    static final String REMINDS = "reminds";
    static final String TASK_LOGS = "task_logs";
    static final String PRIORITY_LEVELS = "priority_levels";
    static final String TEMPLATES = "templates";
    static final String GROUPS = "groups";
    static final String MESSAGES = "messages";
    static final String ADDRESSES = "addresses";
    static final String PERMISSIONS = "permissions";
    static final String SESSIONS = "sessions";
    static final String TRANSACTIONS = "transactions";
    static final String SPOT_RULES = "spot_rules";
    static final String SELECTIVE_CHECKS = "selective_checks";
    static final String POSITIONS = "positions";

    static final int STATE_UNCLAIMED = -1;
    static final int STATE_WAIT_DO = 0;
    static final int STATE_FINISH = 1;
    static final int STATE_TERMINATION = 4;
    private static final int MESSAGE_PRESS_TO_DO = 2;
    static final int LOG_TERMINATION = 11;
    /** The task log's types of a completed task (feedback finished) and of a revoked one (waiting to be done). */
    private static final int LOG_FEEDBACK_FINISHED = 22;
    private static final int LOG_WAITING = 33;
    /** The abnormal feedback type of an overdue task's explanation. */
    private static final int ABNORMAL_OVERDUE = 2;
    /** A task is reminded (pressed) at most once in this time. */
    private static final long REMIND_INTERVAL = 3600 * 1000L;
    static final String COURSES = "courses";
    private static final int CHECKER_CHECKED = 1;
    /** The permission that lets a manager check any task (the task trace's check). */
    static final String PERMISSION_CHECK_ADMIN = "task_manage:task_tracking";

    /** One endpoint's work: the answer's body, or a ServiceError. */
    public interface Handler {
        JsonElement handle(Request request) throws ServiceError;
    }

    /** An error answer: HTTP status and the service's code and message. */
    public static final class ServiceError extends Exception {
        final int status;
        final String code;

        public ServiceError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A request: its path variables ({name} in the route), query, JSON body and caller. */
    public static final class Request {
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        String userId;

        public String var(String name) {
            return vars.get(name);
        }

        public String query(String name, String defValue) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? defValue : value;
        }

        public JsonObject bodyObject() throws ServiceError {
            if (!body.isJsonObject()) {
                throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "the request body must be a JSON object");
            }
            return body.getAsJsonObject();
        }

        public String user() throws ServiceError {
            if (userId == null || userId.isEmpty()) {
                throw new ServiceError(401, "TRANSACTION/UNAUTHORIZED", "no signed-in user");
            }
            return userId;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Request request) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            request.vars.putAll(vars);
            return true;
        }
    }

    private final JsonObject mData;
    private final List<Route> mRoutes = new ArrayList<>();
    private HttpServer mServer;
    private long mVersion;

    public TaskFlowServer(JsonObject data) {
        mData = data;
        for (Map.Entry<String, JsonElement> table : data.entrySet()) {
            if (table.getValue().isJsonArray()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    mVersion = Math.max(mVersion, number(row.getAsJsonObject(), "version"));
                }
            }
        }
        for (JsonElement task : table(TASKS)) {
            // Each task carries its log list, empty until something is logged on it.
            arrayAt(task.getAsJsonObject(), "task_log");
        }
        routes();
    }

    /** The routing table: literal paths before the paths with variables that could match them. */
    private void routes() {
        TaskFlowManage manage = new TaskFlowManage(this);
        route("GET", "/session", this::getSession);
        route("GET", "/task_instances/unclaimed", this::getUnclaimed);
        route("GET", "/task_instances/sync_between", this::getTasksBetween);
        route("GET", "/task_instances/sync/{version}", r -> pull(r, TASKS));
        route("PUT", "/task/sync", r -> push(r, TASKS));
        route("GET", "/task_instances/warn/sync/{version}", r -> pull(r, REMINDS));
        route("PUT", "/remind/sync", r -> push(r, REMINDS));
        route("GET", "/task_log/sync/{version}", r -> pull(r, TASK_LOGS));
        route("PUT", "/task_log/sync", r -> push(r, TASK_LOGS));
        route("GET", "/priority_levels/sync/{version}", r -> pull(r, PRIORITY_LEVELS));
        route("PUT", "/priority_level/sync", r -> push(r, PRIORITY_LEVELS));
        route("GET", "/template/sync/{version}", r -> pull(r, TEMPLATES));
        route("PUT", "/template/sync", r -> push(r, TEMPLATES));
        route("GET", "/groups/sync/{version}", r -> pull(r, GROUPS));
        route("GET", "/task_instances/intelligent_selective", r -> spotCheck(r, false));
        route("GET", "/task_instances/random_selective", r -> spotCheck(r, true));
        route("POST", "/task_instances", this::createTask);
        route("GET", "/selective_check/rules", r -> list(table(SPOT_RULES)));
        route("GET", "/selective_check/records", this::getSelectiveChecks);
        route("GET", "/tasks/common_use", r -> list(matching(TEMPLATES, "common_use", null, null)));
        route("GET", "/tasks", this::searchTemplates);
        route("GET", "/transactions/common_use", r -> list(matching(TRANSACTIONS, "common_use", null, null)));
        route("POST", "/transactions/list/base", r -> page(matching(TRANSACTIONS, null, "name", text(r.bodyObject(), "transaction_name")),
                (int) number(r.bodyObject(), "offset"), (int) number(r.bodyObject(), "limit")));
        route("GET", "/transactions/{id}", r -> find(TRANSACTIONS, r.var("id")));
        route("GET", "/addresses", r -> page(matching(ADDRESSES, null, "address", r.query("keyword", ""), "location"),
                Integer.parseInt(r.query("offset", "0")), Integer.parseInt(r.query("limit", "30"))));
        route("GET", "/positions", this::getPositions);
        route("GET", "/task_instances/statistics", manage::traceStatistics);
        route("GET", "/task_instances", manage::traceTasks);
        route("PUT", "/task_instances/transform/{id}/{executorId}", this::transform);
        route("POST", "/task_instances/warn", this::postRemind);
        route("GET", "/task_instances/{id}", this::getTask);
        route("PUT", "/task_instances/{id}/feedback/simple", r -> putFeedback(r, false));
        route("PUT", "/task_instances/{id}/feedback/offline", r -> putFeedback(r, true));
        route("GET", "/task_instances/{id}/feedback_history/{time}", this::getFeedbackHistory);
        route("POST", "/task_instances/{id}/top", r -> setTop(r, true));
        route("DELETE", "/task_instances/{id}/top", r -> setTop(r, false));
        route("POST", "/task_instances/{id}/reminder", this::postReminder);
        route("PUT", "/task_instances/{id}/redistribution", this::redistribute);
        route("PUT", "/task_instances/{id}/abnormal_feedback", this::abnormalFeedback);
        route("DELETE", "/task_instances/{id}/customized", this::deleteCustomized);
        route("POST", "/task_instances/{id}/applications", r -> apply(r, true));
        route("DELETE", "/task_instances/{id}/applications", r -> apply(r, false));
        route("GET", "/transactions/{id}/learn", r -> learn(r, false));
        route("POST", "/transactions/{id}/learn", r -> learn(r, true));
        route("GET", "/users/{uid}/permissions", this::getPermissions);
        route("GET", "/messages/{uid}/warn_instances/create_time_after/{time}", this::getMessages);
        route("PUT", "/messages/warn_instances/read", r -> readMessages(r, null, null));
        route("PUT", "/messages/{uid}/warn_instances/{id}/read", r -> readMessages(r, "id", r.var("id")));
        route("PUT", "/messages/{uid}/task_instances/{taskId}/read", r -> readMessages(r, "task_instance_id", r.var("taskId")));
        route("GET", "/groups/belong", r -> userGroups(r, Group.PERFORMERS));
        route("GET", "/groups/management", r -> userGroups(r, Group.CHECKERS));
        route("GET", "/groups/{id}/performers", this::getPerformers);
        route("GET", "/addresses/{id}", r -> find(ADDRESSES, r.var("id")));
        TaskFlowReports reports = new TaskFlowReports(this);
        route("GET", "/task_exception/feedback/list", reports::myExceptions);
        route("GET", "/task_exception/detail", reports::exceptionDetail);
        route("PUT", "/task_exception/{exception_id}/feedback", reports::exceptionFeedback);
        route("GET", "/tasks/my/appeals/counts", reports::myAppealCounts);
        route("GET", "/tasks/my/appeals", reports::myAppeals);
        route("GET", "/tasks/appeals", reports::auditAppeals);
        route("PUT", "/tasks/appeals/{id}/cancel", reports::cancelAppeal);
        route("DELETE", "/tasks/appeals/{id}", reports::deleteAppeal);
        route("GET", "/groups/{groupId}/tasks/detail", reports::statisticsTasks);
        route("GET", "/task_instances/addresses/{addressId}", reports::addressTasks);
        route("PUT", "/task_instances/{id}/revoke", this::revoke);
        route("PUT", "/task_instances/{id}/take", this::take);
        route("POST", "/distributions/executors", this::getExecutors);
        route("PUT", "/task_instances/{id}/check", r -> check(r, false));
        route("PUT", "/task_instances/{id}/check/admin", r -> check(r, true));
        route("DELETE", "/task_instances/{id}", manage::terminateTask);
        route("DELETE", "/task_instances", manage::terminateAll);
        route("PUT", "/task_instances/{id}/audit", manage::audit);
        route("POST", "/task_instances/{id}/approvals", manage::approve);
    }

    /** Adds an endpoint: method, path below BASE_PATH with {name} variables, and its handler. */
    public void route(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, handler));
    }

    /** Keys of a group row. */
    static final class Group {
        static final String PERFORMERS = "performer";
        static final String CHECKERS = "checker";
        static final String USER_ID = "user_id";
    }

    // ---- start and stop ----

    /**
     * Loads the data file named by transaction.service.data (else the sample), listens on a free
     * loopback port and sets transaction.service.port to it. In the file, ${today} and ${today_end}
     * stand for the start of the day it starts on and of that day's last minute (the app's day
     * ends at 23:59:59.000).
     */
    public static TaskFlowServer start() throws IOException {
        String path = System.getProperty(DATA_PROPERTY, SAMPLE_DATA);
        LocalDate today = LocalDate.now();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)
                .replace("${today}", String.valueOf(today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))
                .replace("${today_end}", String.valueOf(today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 60000)))
                .getAsJsonObject();
        TaskFlowServer server = new TaskFlowServer(data);
        server.listen(0);
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getPort()));
        return server;
    }

    public void listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(BASE_PATH + "/", this::exchange);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            Request request = new Request();
            request.userId = exchange.getRequestHeaders().getFirst("User-Id");
            request.query.putAll(Loopback.query(exchange.getRequestURI().getRawQuery()));
            String text = new String(Loopback.read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!text.trim().isEmpty()) {
                request.body = JsonParser.parseString(text);
            }
            String[] path = exchange.getRequestURI().getPath().substring(BASE_PATH.length() + 1).split("/");
            Handler handler = null;
            for (Route route : mRoutes) {
                if (route.matches(exchange.getRequestMethod(), path, request)) {
                    handler = route.handler;
                    break;
                }
            }
            if (handler == null) {
                throw new ServiceError(404, "TRANSACTION/NOT_FOUND", "no such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            synchronized (this) {
                answer = handler.handle(request);
            }
        } catch (ServiceError e) {
            status = e.status;
            answer = result(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = e instanceof IllegalStateException || e instanceof NumberFormatException ? 400 : 500;
            answer = result(status == 400 ? "TRANSACTION/INVALID_ARGUMENT" : "TRANSACTION/INTERNAL_ERROR", String.valueOf(e.getMessage()));
        }
        Loopback.send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the data ----

    /** The rows of a table (created empty when the data file has none). */
    JsonArray table(String name) {
        return arrayAt(mData, name);
    }

    /** The object's array under the key, added empty when it has none. */
    static JsonArray arrayAt(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    JsonObject row(String table, String id) {
        for (JsonElement row : table(table)) {
            if (id.equals(text(row.getAsJsonObject(), "id"))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject find(String table, String id) throws ServiceError {
        JsonObject row = row(table, id);
        if (row == null) {
            throw new ServiceError(404, "TRANSACTION/NOT_FOUND", "no " + table + " row " + id);
        }
        return row;
    }

    /** Marks a row as changed: its version goes past every other. */
    void touch(JsonObject row) {
        row.addProperty("version", ++mVersion);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsLong();
    }

    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("count", items.size());
        return o;
    }

    /** Whether a user list (of {"user_id"}) holds the user. */
    static boolean holds(JsonObject row, String key, String userId) {
        JsonElement users = row.get(key);
        if (users != null && users.isJsonArray()) {
            for (JsonElement user : users.getAsJsonArray()) {
                if (user.isJsonObject() && userId.equals(text(user.getAsJsonObject(), Group.USER_ID))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the user may see a row: a task as its executor, checker or (unclaimed) candidate. */
    private boolean visible(String table, JsonObject row, String userId) {
        if (TASKS.equals(table)) {
            return userId.equals(text(row, "executor_id")) || holds(row, "checkers", userId)
                    || number(row, "state") == STATE_UNCLAIMED && candidate(row, userId);
        }
        if (GROUPS.equals(table)) {
            return holds(row, Group.PERFORMERS, userId) || holds(row, Group.CHECKERS, userId);
        }
        String owner = text(row, "user_id");
        return owner == null || owner.equals(userId);
    }

    /** Whether the user may take an unclaimed task: named among its candidates or in its group. */
    private boolean candidate(JsonObject task, String userId) {
        if (holds(task, "prepared_executors", userId)) {
            return true;
        }
        JsonObject group = groupOf(task);
        return group != null && holds(group, Group.PERFORMERS, userId);
    }

    /** The group a row belongs to (its group_id), or null. */
    JsonObject groupOf(JsonObject row) {
        String groupId = text(row, "group_id");
        return groupId == null ? null : row(GROUPS, groupId);
    }

    /** Whether the user manages the row's group (is one of its checkers); a manager sees its tasks. */
    boolean manages(JsonObject row, String userId) {
        JsonObject group = groupOf(row);
        return group != null && holds(group, Group.CHECKERS, userId);
    }

    // ---- the endpoints ----

    private JsonElement getSession(Request r) throws ServiceError {
        JsonObject session = new JsonObject();
        session.addProperty("session", UUID.randomUUID().toString());
        session.addProperty("path", "/transaction/" + r.user());
        session.addProperty("user_id", r.user());
        session.addProperty("expire_at", System.currentTimeMillis() + 24 * 3600 * 1000L);
        table(SESSIONS).add(session);
        return session;
    }

    /** Rows of a table past a version that the user may see, oldest change first, at most size. */
    private JsonElement pull(Request r, String table) throws ServiceError {
        return list(since(table, r.user(), Long.parseLong(r.var("version")), Long.parseLong(r.query("start_time", "0")),
                Long.parseLong(r.query("end_time", "0")), Integer.parseInt(r.query("size", "200"))));
    }

    private JsonElement getTasksBetween(Request r) throws ServiceError {
        return list(since(TASKS, r.user(), Long.parseLong(r.query("version", "0")), Long.parseLong(r.query("start_time", "0")),
                Long.parseLong(r.query("end_time", "0")), Integer.MAX_VALUE));
    }

    private JsonArray since(String table, String userId, long version, long from, long to, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            // A time window keeps the rows whose time span overlaps it.
            boolean inWindow = from == 0 || to == 0 || number(row, "start_time") <= to && number(row, "end_time") >= from;
            if (number(row, "version") > version && inWindow && visible(table, row, userId)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> number(row, "version")));
        JsonArray items = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(size, rows.size()))) {
            items.add(row);
        }
        return items;
    }

    /** The client's changed rows ({"items"}): each is stored over the row of its id (or added). */
    private JsonElement push(Request r, String table) throws ServiceError {
        String userId = r.user();
        JsonElement items = r.bodyObject().get("items");
        JsonArray results = new JsonArray();
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject result = new JsonObject();
                String id = text(item, "id");
                JsonObject row = id == null ? null : row(table, id);
                if (row != null && !visible(table, row, userId)) {
                    result.addProperty("code", "TRANSACTION/FORBIDDEN");
                    result.addProperty("message", "row " + id + " belongs to another user");
                    result.add("item", row);
                } else {
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("id", id == null ? UUID.randomUUID().toString() : id);
                        if (REMINDS.equals(table)) {
                            // A reminder is its setter's own.
                            row.addProperty("user_id", userId);
                        }
                        if (TASKS.equals(table)) {
                            arrayAt(row, "task_log");
                        }
                        table(table).add(row);
                    }
                    for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                        if (!"id".equals(field.getKey()) && !"version".equals(field.getKey())) {
                            row.add(field.getKey(), field.getValue());
                        }
                    }
                    touch(row);
                    result.addProperty("code", "OK");
                    result.add("item", row);
                }
                results.add(result);
            }
        }
        return list(results);
    }

    private JsonElement getTask(Request r) throws ServiceError {
        JsonObject task = find(TASKS, r.var("id"));
        if (!visible(TASKS, task, r.user()) && !manages(task, r.user())) {
            throw new ServiceError(403, "TRANSACTION/FORBIDDEN", "task " + r.var("id") + " is not yours");
        }
        return task;
    }

    private JsonObject ownTask(Request r) throws ServiceError {
        JsonObject task = find(TASKS, r.var("id"));
        if (!r.user().equals(text(task, "executor_id"))) {
            throw new ServiceError(403, "TRANSACTION/NOT_EXECUTOR", "only the executor may change task " + r.var("id"));
        }
        return task;
    }

    static JsonObject response(JsonObject task) {
        JsonObject o = result("OK", "");
        o.add("item", task);
        o.addProperty("cur_version", number(task, "version"));
        return o;
    }

    /**
     * The executor's feedback: the task takes the sent feedback items and remark; when each item
     * is done (state not 0) a waiting task becomes finished, with a task log entry. A terminated task takes feedback only when it was
     * made offline before the termination (the task log's entry of type 11).
     */
    private JsonElement putFeedback(Request r, boolean offline) throws ServiceError {
        JsonObject task = ownTask(r);
        JsonObject body = r.bodyObject();
        long state = number(task, "state");
        long offlineTime = offline ? number(body, "offline_feedback_time") : 0;
        if (state == STATE_TERMINATION && (offlineTime == 0 || offlineTime >= terminationTime(task))) {
            throw new ServiceError(422, "TRANSACTION/TASK_TERMINATED", "task " + r.var("id") + " has been terminated");
        }
        if (state == STATE_UNCLAIMED) {
            throw new ServiceError(422, "TRANSACTION/TASK_UNCLAIMED", "task " + r.var("id") + " has not been taken yet");
        }
        JsonElement feedback = body.get("feedback");
        if (feedback == null || !feedback.isJsonArray()) {
            throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "no feedback items");
        }
        task.add("feedback", feedback);
        if (body.has("remark")) {
            task.add("remark", body.get("remark"));
        }
        boolean done = true;
        for (JsonElement item : feedback.getAsJsonArray()) {
            done &= item.isJsonObject() && number(item.getAsJsonObject(), "state") != 0;
        }
        if (done && state == STATE_WAIT_DO) {
            task.addProperty("state", STATE_FINISH);
            log(task, LOG_FEEDBACK_FINISHED, r.user());
        }
        if (offline) {
            task.addProperty("offline_feedback_time", offlineTime);
        }
        task.addProperty("last_execute_time", offline && offlineTime != 0 ? offlineTime : System.currentTimeMillis());
        touch(task);
        return response(task);
    }

    /**
     * A task's earlier feedback rounds (its "feedback_history", each {create_time, feedback}) that
     * ended by the given time: what a redo or check log entry of that time replaced.
     */
    private JsonElement getFeedbackHistory(Request r) throws ServiceError {
        JsonObject task = getTask(r).getAsJsonObject();
        long time = Long.parseLong(r.var("time"));
        JsonArray items = new JsonArray();
        JsonElement rounds = task.get("feedback_history");
        if (rounds != null && rounds.isJsonArray()) {
            for (JsonElement round : rounds.getAsJsonArray()) {
                if (round.isJsonObject() && number(round.getAsJsonObject(), "create_time") <= time) {
                    items.add(round);
                }
            }
        }
        return list(items);
    }

    private static long terminationTime(JsonObject task) {
        JsonElement logs = task.get("task_log");
        if (logs != null && logs.isJsonArray()) {
            for (JsonElement log : logs.getAsJsonArray()) {
                if (log.isJsonObject() && number(log.getAsJsonObject(), "type") == LOG_TERMINATION) {
                    return number(log.getAsJsonObject(), "create_time");
                }
            }
        }
        return 0;
    }

    private JsonElement setTop(Request r, boolean top) throws ServiceError {
        JsonObject task = ownTask(r);
        task.addProperty("is_top", top ? 1 : 0);
        touch(task);
        return response(task);
    }

    /** A reminder to the executor of a task that is still to do: a "press to do" message for them. */
    private JsonElement postReminder(Request r) throws ServiceError {
        JsonObject task = getTask(r).getAsJsonObject();
        if (number(task, "state") != STATE_WAIT_DO) {
            throw new ServiceError(422, "TRANSACTION/TASK_NOT_WAITING", "task " + r.var("id") + " is not waiting to be done");
        }
        long now = System.currentTimeMillis();
        if (now - number(task, "last_reminder_time") < REMIND_INTERVAL) {
            throw new ServiceError(422, "TRANSACTION/REMINDED_RECENTLY", "task " + r.var("id") + " was reminded less than an hour ago");
        }
        task.addProperty("last_reminder_time", now);
        touch(task);
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("user_id", text(task, "executor_id"));
        message.addProperty("type", MESSAGE_PRESS_TO_DO);
        message.addProperty("task_instance_id", text(task, "id"));
        message.addProperty("task_name", text(task, "task_name"));
        message.addProperty("start_time", number(task, "start_time"));
        message.addProperty("end_time", number(task, "end_time"));
        message.addProperty("create_time", now);
        message.addProperty("is_read", false);
        touch(message);
        table(MESSAGES).add(message);
        return response(task);
    }

    private JsonElement getUnclaimed(Request r) throws ServiceError {
        JsonArray items = new JsonArray();
        for (JsonElement e : table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            if (number(task, "state") == STATE_UNCLAIMED && candidate(task, r.user())) {
                items.add(task);
            }
        }
        return list(items);
    }

    private JsonElement getPermissions(Request r) throws ServiceError {
        r.user();
        return permissions(r.var("uid"));
    }

    /** The user's permission codes (none when the data gives none). */
    private JsonArray permissions(String userId) {
        JsonElement all = mData.get(PERMISSIONS);
        JsonElement mine = all != null && all.isJsonObject() ? all.getAsJsonObject().get(userId) : null;
        return mine != null && mine.isJsonArray() ? mine.getAsJsonArray() : new JsonArray();
    }

    private JsonElement getMessages(Request r) throws ServiceError {
        ownMessages(r);
        long after = Long.parseLong(r.var("time"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(MESSAGES)) {
            JsonObject message = e.getAsJsonObject();
            if (r.var("uid").equals(text(message, "user_id")) && number(message, "create_time") > after) {
                rows.add(message);
            }
        }
        rows.sort(Comparator.comparingLong(row -> number(row, "create_time")));
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            items.add(row);
        }
        return list(items);
    }

    private static void ownMessages(Request r) throws ServiceError {
        if (r.var("uid") != null && !r.var("uid").equals(r.user())) {
            throw new ServiceError(403, "TRANSACTION/FORBIDDEN", "messages of another user");
        }
    }

    /** Marks the user's unread messages (those whose key has the value, or all) read; answers how many. */
    private JsonElement readMessages(Request r, String key, String value) throws ServiceError {
        ownMessages(r);
        int count = 0;
        for (JsonElement e : table(MESSAGES)) {
            JsonObject message = e.getAsJsonObject();
            if (r.user().equals(text(message, "user_id")) && (key == null || value.equals(text(message, key)))
                    && !(message.has("is_read") && message.get("is_read").getAsBoolean())) {
                message.addProperty("is_read", true);
                touch(message);
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    private JsonElement userGroups(Request r, String key) throws ServiceError {
        JsonArray items = new JsonArray();
        for (JsonElement e : table(GROUPS)) {
            if (holds(e.getAsJsonObject(), key, r.user())) {
                items.add(e);
            }
        }
        return list(items);
    }

    private JsonElement getPerformers(Request r) throws ServiceError {
        r.user();
        JsonElement performers = find(GROUPS, r.var("id")).get(Group.PERFORMERS);
        return list(performers != null && performers.isJsonArray() ? performers.getAsJsonArray() : new JsonArray());
    }

    // ---- task creation, templates, transactions, addresses, positions ----

    /**
     * Rows of a table, those with a true flag (when named) and with a field (when named) that holds
     * the keyword, ignoring case.
     */
    JsonArray matching(String table, String flag, String field, String keyword, String... orFields) {
        JsonArray items = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            boolean flagged = flag == null || row.has(flag) && row.get(flag).getAsBoolean();
            boolean holds = field == null || keyword == null || holds(text(row, field), keyword);
            for (String other : orFields) {
                holds |= holds(text(row, other), keyword);
            }
            if (flagged && holds) {
                items.add(row);
            }
        }
        return items;
    }

    private static boolean holds(String value, String keyword) {
        return value != null && value.toLowerCase().contains(keyword.toLowerCase());
    }

    /** A page of rows ({"items", "count"}), count being the number of all rows. */
    static JsonObject page(JsonArray rows, int offset, int limit) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            items.add(rows.get(i));
        }
        JsonObject o = list(items);
        o.addProperty("count", rows.size());
        return o;
    }

    /** Templates whose task_name holds the $filter's "task_name like %keyword%", paged by $offset and $limit. */
    private JsonElement searchTemplates(Request r) throws ServiceError {
        r.user();
        String filter = r.query("$filter", "");
        int start = filter.indexOf("like %");
        int end = filter.indexOf('%', start + 6);
        String keyword = start < 0 || end < 0 ? "" : filter.substring(start + 6, end);
        return page(matching(TEMPLATES, null, "task_name", keyword), Integer.parseInt(r.query("$offset", "0")),
                Integer.parseInt(r.query("$limit", "30")));
    }

    /**
     * A task the user makes for themself: waiting to be done, custom, at the times sent (else
     * now); with its transaction's name and description when it names one. Its workload is
     * applied for at once on auto_approve, else it waits for an application.
     */
    private JsonElement createTask(Request r) throws ServiceError {
        JsonObject body = r.bodyObject();
        String name = text(body, "task_name");
        if (name == null || name.trim().isEmpty()) {
            throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "a task needs a name");
        }
        String transactionId = text(body, "transaction_id");
        if (transactionId != null) {
            find(TRANSACTIONS, transactionId);
        }
        String groupId = text(body, "group_id");
        if (groupId != null && !holds(find(GROUPS, groupId), Group.PERFORMERS, r.user()) && !holds(find(GROUPS, groupId), Group.CHECKERS, r.user())) {
            throw new ServiceError(403, "TRANSACTION/FORBIDDEN", "not a member of group " + groupId);
        }
        JsonObject task = new JsonObject();
        task.addProperty("id", UUID.randomUUID().toString());
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!"auto_approve".equals(field.getKey())) {
                task.add(field.getKey(), field.getValue());
            }
        }
        long now = System.currentTimeMillis();
        task.addProperty("executor_id", r.user());
        task.addProperty("state", STATE_WAIT_DO);
        task.addProperty("customized", true);
        task.addProperty("approve_state", body.has("auto_approve") && body.get("auto_approve").getAsBoolean() ? "AUTO_APPLY" : "INCOMPLETE");
        if (!body.has("start_time")) {
            task.addProperty("start_time", now);
        }
        if (!body.has("end_time")) {
            task.addProperty("end_time", now);
        }
        arrayAt(task, "task_log");
        touch(task);
        table(TASKS).add(task);
        return task;
    }

    /** Positions under a parent (by its value), or the top ones. */
    private JsonElement getPositions(Request r) throws ServiceError {
        r.user();
        String parent = r.query("parent_id", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : table(POSITIONS)) {
            String parentId = text(e.getAsJsonObject(), "parent_id");
            if (parent.equals(parentId == null ? "" : parentId)) {
                items.add(e);
            }
        }
        return items;
    }

    // ---- spot checks ----

    /** Whether the user checks the task's group (or, with no group asked, any group of theirs). */
    private boolean checks(JsonObject task, String userId, String groupId) {
        return (groupId == null || groupId.equals(text(task, "group_id"))) && manages(task, userId);
    }

    /**
     * Finished tasks of the groups the user checks, ended within time_from..time_to, not spot
     * checked yet: all of them a page at a time (newest end first), or a random sample of size.
     */
    private JsonElement spotCheck(Request r, boolean random) throws ServiceError {
        String userId = r.user();
        long from = Long.parseLong(r.query("time_from", "0"));
        long to = Long.parseLong(r.query("time_to", String.valueOf(Long.MAX_VALUE)));
        String groupId = r.query("group_id", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(TASKS)) {
            JsonObject task = e.getAsJsonObject();
            long end = number(task, "end_time");
            boolean checked = task.has("selective_checked") && task.get("selective_checked").getAsBoolean();
            if (number(task, "state") == STATE_FINISH && !checked && end >= from && end <= to && checks(task, userId, groupId)) {
                rows.add(task);
            }
        }
        int size = Integer.parseInt(r.query("size", "10"));
        if (random) {
            java.util.Collections.shuffle(rows);
            rows = rows.subList(0, Math.min(size, rows.size()));
            JsonArray items = new JsonArray();
            rows.forEach(items::add);
            return list(items);
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> number(row, "end_time")).reversed());
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return page(all, Integer.parseInt(r.query("page", "0")) * size, size);
    }

    /**
     * The spot checks made in the groups the user manages (one group, one executor when asked),
     * created within from..to, newest first, a page of size; with the total and how many passed.
     */
    private JsonElement getSelectiveChecks(Request r) throws ServiceError {
        String userId = r.user();
        String groupId = r.query("group_id", null);
        long executorId = Long.parseLong(r.query("executor_id", "0"));
        long from = Long.parseLong(r.query("from", "0"));
        long to = Long.parseLong(r.query("to", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(SELECTIVE_CHECKS)) {
            JsonObject check = e.getAsJsonObject();
            long created = number(check, "create_time");
            if (manages(check, userId) && (groupId == null || groupId.equals(text(check, "group_id")))
                    && (executorId == 0 || String.valueOf(executorId).equals(text(check, "executor_id")))
                    && created >= from && created <= to) {
                rows.add(check);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> number(row, "create_time")).reversed());
        int passed = 0;
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) {
            all.add(row);
            passed += number(row, "result") == 0 ? 1 : 0;
        }
        int size = Integer.parseInt(r.query("size", "10"));
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.addProperty("passCount", passed);
        o.add("items", page(all, Integer.parseInt(r.query("page", "0")) * size, size).get("items"));
        return o;
    }

    /** The executor takes back a finished task before its end: it is to do again, with a task log entry. */
    private JsonElement revoke(Request r) throws ServiceError {
        JsonObject task = ownTask(r);
        if (number(task, "state") != STATE_FINISH || number(task, "end_time") <= System.currentTimeMillis()) {
            throw new ServiceError(422, "TRANSACTION/CANNOT_REVOKE", "task " + r.var("id") + " is not finished or has ended");
        }
        task.addProperty("state", STATE_WAIT_DO);
        log(task, LOG_WAITING, r.user());
        touch(task);
        return response(task);
    }

    /** Adds an entry of the type by the user, now, to the task's log, and returns it. */
    static JsonObject log(JsonObject task, int type, String userId) {
        JsonObject log = new JsonObject();
        log.addProperty("type", type);
        log.addProperty("create_time", System.currentTimeMillis());
        log.addProperty("user_id", userId);
        arrayAt(task, "task_log").add(log);
        return log;
    }

    /** A candidate takes an unclaimed task: it becomes theirs, to do. */
    private JsonElement take(Request r) throws ServiceError {
        JsonObject task = find(TASKS, r.var("id"));
        if (number(task, "state") != STATE_UNCLAIMED || !candidate(task, r.user())) {
            throw new ServiceError(422, "TRANSACTION/CANNOT_TAKE", "task " + r.var("id") + " cannot be taken");
        }
        task.addProperty("executor_id", r.user());
        task.addProperty("state", STATE_WAIT_DO);
        touch(task);
        return result("OK", "The task is yours");
    }

    /** The executor hands a task still to do (or unclaimed) to another member of its group. */
    private JsonElement transform(Request r) throws ServiceError {
        JsonObject task = find(TASKS, r.var("id"));
        String executorId = r.var("executorId");
        if (!r.user().equals(text(task, "executor_id")) && !(number(task, "state") == STATE_UNCLAIMED && candidate(task, r.user()))) {
            throw new ServiceError(403, "TRANSACTION/NOT_EXECUTOR", "only the executor may transfer task " + r.var("id"));
        }
        if (number(task, "state") != STATE_WAIT_DO && number(task, "state") != STATE_UNCLAIMED) {
            throw new ServiceError(422, "TRANSACTION/TASK_NOT_WAITING", "task " + r.var("id") + " is not waiting to be done");
        }
        JsonObject group = groupOf(task);
        if (group == null || !holds(group, Group.PERFORMERS, executorId)) {
            throw new ServiceError(422, "TRANSACTION/NOT_A_MEMBER", "user " + executorId + " is not a member of the task's group");
        }
        for (JsonElement user : group.getAsJsonArray(Group.PERFORMERS)) {
            if (executorId.equals(text(user.getAsJsonObject(), Group.USER_ID))) {
                task.addProperty("executor_name", text(user.getAsJsonObject(), "user_name"));
            }
        }
        task.addProperty("executor_id", executorId);
        task.addProperty("state", STATE_WAIT_DO);
        task.addProperty("work_shift", true);
        touch(task);
        return result("OK", "");
    }

    /**
     * A reminder of the caller's: one-off (cycle 0) for a task instance, else for every task of the
     * strategy. It replaces the caller's reminder of the same task or strategy.
     */
    private JsonElement postRemind(Request r) throws ServiceError {
        String userId = r.user();
        JsonObject body = r.bodyObject();
        boolean cycle = number(body, "cycle") != 0;
        String key = cycle ? "strategy_id" : "task_instance_id";
        String value = text(body, key);
        if (value == null || value.isEmpty()) {
            throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "no " + key);
        }
        JsonObject row = null;
        for (JsonElement e : table(REMINDS)) {
            JsonObject remind = e.getAsJsonObject();
            if (userId.equals(text(remind, "user_id")) && value.equals(text(remind, key)) && (number(remind, "cycle") != 0) == cycle) {
                row = remind;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", UUID.randomUUID().toString());
            row.addProperty("user_id", userId);
            table(REMINDS).add(row);
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!"id".equals(field.getKey()) && !"version".equals(field.getKey()) && !"user_id".equals(field.getKey())) {
                row.add(field.getKey(), field.getValue());
            }
        }
        touch(row);
        return row;
    }

    /** Re-sends a task to its executor in a new time window: it is to do again and not overdue. */
    private JsonElement redistribute(Request r) throws ServiceError {
        JsonObject task = find(TASKS, r.var("id"));
        if (!r.user().equals(text(task, "executor_id")) && !manages(task, r.user())) {
            throw new ServiceError(403, "TRANSACTION/FORBIDDEN", "task " + r.var("id") + " is not yours to re-send");
        }
        JsonObject body = r.bodyObject();
        long start = number(body, "start_time");
        long end = number(body, "end_time");
        if (start == 0 || end < start) {
            throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "a new start and end time are needed");
        }
        task.addProperty("start_time", start);
        task.addProperty("end_time", end);
        task.addProperty("state", STATE_WAIT_DO);
        task.addProperty("is_overdue", 0);
        touch(task);
        return response(task);
    }

    /** The executor deletes a custom task that is still to do. */
    private JsonElement deleteCustomized(Request r) throws ServiceError {
        JsonObject task = ownTask(r);
        if (!task.has("customized") || !task.get("customized").getAsBoolean()) {
            throw new ServiceError(422, "TRANSACTION/NOT_CUSTOMIZED", "task " + r.var("id") + " is not a custom task");
        }
        if (number(task, "state") != STATE_WAIT_DO) {
            throw new ServiceError(422, "TRANSACTION/TASK_NOT_WAITING", "task " + r.var("id") + " is not waiting to be done");
        }
        task.addProperty("delete_flag", true);
        touch(task);
        return JsonNull.INSTANCE;
    }

    /**
     * The executor applies for the workload of a finished custom task (not applied yet, or failed),
     * or cancels an application waiting for approval.
     */
    private JsonElement apply(Request r, boolean apply) throws ServiceError {
        JsonObject task = ownTask(r);
        String state = text(task, "approve_state");
        if (!task.has("customized") || !task.get("customized").getAsBoolean() || number(task, "state") != STATE_FINISH) {
            throw new ServiceError(422, "TRANSACTION/NOT_APPLICABLE", "task " + r.var("id") + " is not a finished custom task");
        }
        if (apply ? !"WAIT_APPLY".equals(state) && !"FAIL".equals(state) : !"WAIT_APPROVE".equals(state)) {
            throw new ServiceError(422, "TRANSACTION/APPROVE_STATE", "task " + r.var("id") + " is " + state);
        }
        task.addProperty("approve_state", apply ? "WAIT_APPROVE" : "WAIT_APPLY");
        touch(task);
        return JsonNull.INSTANCE;
    }

    /**
     * The caller's state of the required course of a transaction (the "courses" rows:
     * transaction_id, course_id, learned_by user list, relearn_by user list): 0 when there is none
     * or it is learned, 1 when not learned yet, 2 when learned but to be learned again. Posting
     * reports the course learned.
     */
    private JsonElement learn(Request r, boolean learned) throws ServiceError {
        String userId = r.user();
        JsonObject course = null;
        for (JsonElement e : table(COURSES)) {
            if (r.var("id").equals(text(e.getAsJsonObject(), "transaction_id"))) {
                course = e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        if (course == null) {
            o.addProperty("course_state", 0);
            return o;
        }
        if (learned) {
            if (!holds(course, "learned_by", userId)) {
                JsonObject user = new JsonObject();
                user.addProperty(Group.USER_ID, userId);
                arrayAt(course, "learned_by").add(user);
            }
            JsonElement relearn = course.get("relearn_by");
            if (relearn != null && relearn.isJsonArray()) {
                JsonArray others = new JsonArray();
                for (JsonElement user : relearn.getAsJsonArray()) {
                    if (!userId.equals(text(user.getAsJsonObject(), Group.USER_ID))) {
                        others.add(user);
                    }
                }
                course.add("relearn_by", others);
            }
        }
        o.addProperty("course_id", text(course, "course_id"));
        o.addProperty("course_state", holds(course, "relearn_by", userId) ? 2 : holds(course, "learned_by", userId) ? 0 : 1);
        return o;
    }

    /**
     * The executor's report about a task (type 1: an exception): it is kept in the task's
     * "abnormal_feedback" list with its text and files, and an exception report marks the task.
     */
    private JsonElement abnormalFeedback(Request r) throws ServiceError {
        JsonObject task = ownTask(r);
        JsonObject report = r.bodyObject().deepCopy();
        String desc = text(report, "desc");
        JsonElement imgs = report.get("imgs");
        if ((desc == null || desc.isEmpty()) && (imgs == null || !imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0)
                && !report.has("audio") && !report.has("video")) {
            throw new ServiceError(400, "TRANSACTION/INVALID_ARGUMENT", "an empty report");
        }
        report.addProperty("user_id", r.user());
        report.addProperty("create_time", System.currentTimeMillis());
        arrayAt(task, "abnormal_feedback").add(report);
        if (number(report, "type") == 1) {
            task.addProperty("is_exception", 1);
        }
        if (number(report, "type") == ABNORMAL_OVERDUE) {
            TaskFlowManage.logOverdueExplanation(task, report);
        }
        touch(task);
        return response(task);
    }

    // ---- checks ----

    private static long minutes(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return java.time.LocalDateTime.parse(text).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
    }

    /**
     * Who may redo tasks of a group: its performers, each with the workload of the tasks they hold
     * in the asked time span, whether they hold none there (free) and whether they have done one of
     * the asked templates before (exp). Only the group's checkers may ask.
     */
    private JsonElement getExecutors(Request r) throws ServiceError {
        JsonObject body = r.bodyObject();
        JsonObject group = find(GROUPS, String.valueOf(text(body, "group_id")));
        if (!holds(group, Group.CHECKERS, r.user())) {
            throw new ServiceError(403, "TRANSACTION/FORBIDDEN", "only the group's checkers may choose executors");
        }
        long from = Long.MAX_VALUE;
        long to = Long.MIN_VALUE;
        for (JsonElement cycle : body.getAsJsonArray("time_cycles")) {
            for (JsonElement item : cycle.getAsJsonObject().getAsJsonObject("one_off").getAsJsonArray("items")) {
                from = Math.min(from, minutes(text(item.getAsJsonObject(), "start_at")));
                to = Math.max(to, minutes(text(item.getAsJsonObject(), "end_at")));
            }
        }
        JsonArray templates = body.has("task_ids") ? body.getAsJsonArray("task_ids") : new JsonArray();
        JsonArray executors = new JsonArray();
        JsonElement performers = group.get(Group.PERFORMERS);
        for (JsonElement e : performers != null && performers.isJsonArray() ? performers.getAsJsonArray() : new JsonArray()) {
            String userId = text(e.getAsJsonObject(), Group.USER_ID);
            double workload = 0;
            boolean busy = false;
            boolean exp = false;
            for (JsonElement t : table(TASKS)) {
                JsonObject task = t.getAsJsonObject();
                if (!userId.equals(text(task, "executor_id"))) {
                    continue;
                }
                if (number(task, "start_time") <= to && number(task, "end_time") >= from && number(task, "state") != STATE_TERMINATION) {
                    busy = true;
                    workload += task.has("workload") ? task.get("workload").getAsDouble() : 0;
                }
                exp |= number(task, "state") == STATE_FINISH && task.has("task_template_id") && templates.contains(task.get("task_template_id"));
            }
            JsonObject executor = new JsonObject();
            executor.addProperty("user_id", userId);
            executor.addProperty("user_name", text(e.getAsJsonObject(), "user_name"));
            executor.addProperty("workload", workload);
            executor.addProperty("free", busy ? 0 : 1);
            executor.addProperty("exp", exp ? 1 : 0);
            executors.add(executor);
        }
        return executors;
    }

    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private boolean hasPermission(String userId, String permission) {
        return permissions(userId).contains(new JsonPrimitive(permission));
    }

    /**
     * A check of a finished task: by one of its checkers who has not checked it yet, or (admin) by
     * a manager with the check permission. The task keeps the check (star, desc, media, checker,
     * time) and its checker is marked as having checked; a check with "redo" and a deadline gives
     * the named executor a new task, the rework, ending at the deadline. Refusals answer with the
     * result's code and message (no item), as the service's results do.
     */
    private JsonElement check(Request r, boolean admin) throws ServiceError {
        String userId = r.user();
        JsonObject task = find(TASKS, r.var("id"));
        JsonObject body = r.bodyObject();
        if (admin ? !hasPermission(userId, PERMISSION_CHECK_ADMIN) : !holds(task, "checkers", userId)) {
            return result("TRANSACTION/NOT_CHECKER", "you may not check task " + r.var("id"));
        }
        if (number(task, "state") != STATE_FINISH) {
            return result("TRANSACTION/TASK_NOT_FINISHED", "task " + r.var("id") + " is not finished yet");
        }
        long star = number(body, "star");
        if (star < 1 || star > 5) {
            return result("TRANSACTION/INVALID_STAR", "the rating must be 1 to 5");
        }
        JsonElement checkers = task.get("checkers");
        for (JsonElement c : checkers != null && checkers.isJsonArray() ? checkers.getAsJsonArray() : new JsonArray()) {
            if (userId.equals(text(c.getAsJsonObject(), Group.USER_ID))) {
                if (!admin && number(c.getAsJsonObject(), "state") == CHECKER_CHECKED) {
                    return result("TRANSACTION/ALREADY_CHECKED", "you have checked task " + r.var("id") + " already");
                }
                c.getAsJsonObject().addProperty("state", CHECKER_CHECKED);
            }
        }
        boolean redo = body.has("redo") && body.get("redo").getAsBoolean();
        long deadline = number(body, "end_time");
        if (redo && deadline <= 0) {
            return result("TRANSACTION/NO_DEADLINE", "a rework needs a deadline");
        }
        JsonObject result = body.deepCopy();
        result.addProperty("checker_id", userId);
        result.addProperty("check_time", System.currentTimeMillis());
        result.addProperty("admin", admin);
        task.add("check_result", result);
        task.addProperty("star", star);
        task.addProperty("current_checker_id", userId);
        if (redo) {
            JsonObject rework = task.deepCopy();
            rework.addProperty("id", UUID.randomUUID().toString());
            rework.addProperty("executor_id", text(body, "executor_id"));
            rework.addProperty("executor_name", text(body, "executor_name"));
            rework.addProperty("state", STATE_WAIT_DO);
            rework.addProperty("is_redo", 1);
            rework.addProperty("end_time", deadline);
            rework.addProperty("original_task_instance_id", text(task, "id"));
            rework.remove("check_result");
            rework.remove("star");
            rework.add("feedback", new JsonArray());
            rework.add("task_log", new JsonArray());
            touch(rework);
            table(TASKS).add(rework);
            task.addProperty("redo_task_instance_id", text(rework, "id"));
        }
        touch(task);
        return response(task);
    }
}
