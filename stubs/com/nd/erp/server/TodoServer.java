// Stand-in for the ERP to-do service (the server the to-do component calls): an HTTP server on
// loopback (JDK HttpServer) under /erp/, holding its data in memory. The data are loaded from the
// JSON file that the component's service setting "data_file" names ("orders", "reasons",
// "attachments" by order code, "files" as base64 by file id, "subordinates" by user id); the
// app's writes (delay, approval, progress, acceptance, uploads, subordinates) change that state
// and later answers come from it. The file itself is not rewritten. start() sets the system
// property erp.todo.port, which the "server_url" setting reads.
package com.nd.erp.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.nd.smartcan.appfactory.AppFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Loopback;

public class TodoServer {
    public static final String COMPONENT_ID = "com.nd.erp.todo";
    public static final String PORT_PROPERTY = "erp.todo.port";
    /** Order states (list condition) that count as completed: finish, done. */
    private static final List<Integer> COMPLETED = Arrays.asList(6, 8);
    private static final int STATUS_DOING = 30;
    private static final int STATUS_DELAY_APPLYING = 45;
    private static final int STATUS_TO_CHECK = 50;
    private static final int STATUS_DONE = 90;

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mNextFileId = 1;

    private TodoServer(JsonObject data) throws IOException {
        mData = data;
        for (String key : new String[]{"orders", "reasons"}) {
            if (!mData.has(key)) {
                mData.add(key, new JsonArray());
            }
        }
        for (String key : new String[]{"attachments", "files", "subordinates", "delays", "feedbacks"}) {
            if (!mData.has(key)) {
                mData.add(key, new JsonObject());
            }
        }
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("files").entrySet()) {
            mFiles.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/erp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(getPort()));
    }

    /** Starts on the data file that the component's "data_file" setting names. */
    public static TodoServer start() throws IOException {
        return start(new File(AppFactory.instance().getConfigManager().getServiceBean(COMPONENT_ID).getProperty("data_file", "")));
    }

    public static TodoServer start(File dataFile) throws IOException {
        String json = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
        return new TodoServer(JsonParser.parseString(json).getAsJsonObject());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The service's current record of an order, or null. */
    public synchronized JsonObject order(String code) {
        for (JsonElement e : mData.getAsJsonArray("orders")) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The service's current data of one kind ("subordinates", "attachments", ...). */
    public synchronized JsonElement data(String key) {
        return mData.get(key);
    }

    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String action = exchange.getRequestURI().getPath().substring("/erp/".length());
            Map<String, String> q = Loopback.query(exchange.getRequestURI().getRawQuery());
            byte[] body = Loopback.read(exchange.getRequestBody());
            Object result;
            synchronized (this) {
                result = answer(action, q, body);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = new Gson().toJson((JsonElement) result).getBytes("UTF-8");
            }
        } catch (Fail e) {
            status = e.status;
            out = e.getMessage().getBytes("UTF-8");
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes("UTF-8");
            type = "text/plain; charset=utf-8";
        }
        Loopback.send(exchange, status, type, out);
    }

    private Object answer(String action, Map<String, String> q, byte[] body) throws Fail, IOException {
        switch (action) {
            case "ToDoList/GetPeopleOrders":
                return getPeopleOrders(q);
            case "ToDoList/GetCompletedOrders":
                return getCompletedOrders(q);
            case "ToDoList/SearchOrders":
                return searchOrders(q);
            case "ToDoList/GetOrder":
                return requireOrder(q.get("code"));
            case "ToDoList/GetOperateReasons":
                return getOperateReasons(q.get("type"));
            case "ToDoList/GetDelayFeedback": {
                JsonElement delay = mData.getAsJsonObject("delays").get(q.get("code"));
                return delay == null ? JsonNull.INSTANCE : delay;
            }
            case "ToDoList/GetAttachments":
                return attachments(q.get("code"));
            case "ToDoList/ApplyDelay":
                return applyDelay(json(body));
            case "ToDoList/AcceptDelay":
                return acceptDelay(json(body));
            case "ToDoList/Feedback":
                return feedback(json(body));
            case "ToDoList/ExamTodo":
                return examTodo(json(body));
            case "ToDoList/MySubordinatesOpr":
                return subordinatesOpr(json(body));
            case "File/Upload":
                return upload(q.get("name"), body);
            case "File/Download": {
                byte[] file = mFiles.get(q.get("fileId"));
                if (file == null) {
                    throw new Fail(404, "no file " + q.get("fileId"));
                }
                return file;
            }
            default:
                throw new Fail(404, "no action " + action);
        }
    }

    // ---- queries ----

    private List<JsonObject> ordersOf(String user, String type) {
        String who = "0".equals(type) ? "ouPersonCode" : "inPersonCode";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("orders")) {
            if (user != null && user.equals(str(e.getAsJsonObject(), who))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean matches(JsonObject order, String keyword) {
        return keyword == null || keyword.isEmpty() || str(order, "xmName").contains(keyword);
    }

    private static List<Integer> ints(String csv) {
        List<Integer> list = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.replace("'", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(Integer.parseInt(s.trim()));
                }
            }
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.get("page")));
        int size = Integer.parseInt(q.get("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static void sortBy(List<JsonObject> list, final String field, final boolean descending) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, field).compareTo(str(b, field));
                return descending ? -c : c;
            }
        });
    }

    private JsonArray getPeopleOrders(Map<String, String> q) {
        List<Integer> states = ints(q.get("condition"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : ordersOf(q.get("user"), q.get("type"))) {
            if (states.contains(order.get("lState").getAsInt()) && matches(order, q.get("keyword"))) {
                list.add(order);
            }
        }
        sortBy(list, "demDate", false);
        JsonArray out = new JsonArray();
        for (JsonObject order : list) {
            out.add(order);
        }
        return out;
    }

    private JsonArray getCompletedOrders(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : ordersOf(q.get("user"), q.get("type"))) {
            if (COMPLETED.contains(order.get("lState").getAsInt())) {
                list.add(order);
            }
        }
        sortBy(list, "finishDate", true);
        return page(list, q);
    }

    private JsonArray searchOrders(Map<String, String> q) {
        List<Integer> statuses = ints(q.get("status"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : ordersOf(q.get("user"), q.get("type"))) {
            if (statuses.contains(order.get("lStatus").getAsInt()) && matches(order, q.get("keyword"))) {
                list.add(order);
            }
        }
        sortBy(list, "demDate", false);
        return page(list, q);
    }

    private JsonArray getOperateReasons(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("reasons")) {
            if (str(e.getAsJsonObject(), "sType").equals(type)) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonArray attachments(String code) {
        JsonObject all = mData.getAsJsonObject("attachments");
        if (!all.has(code)) {
            all.add(code, new JsonArray());
        }
        return all.getAsJsonArray(code);
    }

    // ---- writes ----

    private JsonObject requireOrder(String code) throws Fail {
        JsonObject order = code == null ? null : order(code);
        if (order == null) {
            throw new Fail(404, "no order " + code);
        }
        return order;
    }

    private static void requirePerson(JsonObject order, String person, String... roles) throws Fail {
        for (String role : roles) {
            if (person != null && person.equals(str(order, role))) {
                return;
            }
        }
        throw new Fail(403, person + " may not do this on " + str(order, "code"));
    }

    private static void requireUncompleted(JsonObject order) throws Fail {
        if (COMPLETED.contains(order.get("lState").getAsInt())) {
            throw new Fail(409, "order " + str(order, "code") + " is completed");
        }
    }

    private static String time(String value) throws Fail {
        if (value == null || !value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
            throw new Fail(400, "bad time " + value);
        }
        return value.length() == 16 ? value + ":00" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private JsonPrimitive applyDelay(JsonObject body) throws Fail {
        JsonObject order = requireOrder(str(body, "code"));
        requirePerson(order, str(body, "personCode"), "inPersonCode");
        requireUncompleted(order);
        String endTime = time(str(body, "endTime"));
        if (endTime.compareTo(str(order, "demDate")) <= 0) {
            throw new Fail(400, "the delay must end after " + str(order, "demDate"));
        }
        JsonObject delay = new JsonObject();
        delay.addProperty("sCode", str(order, "code"));
        delay.addProperty("sType", "08");
        delay.addProperty("dFTime", endTime);
        delay.addProperty("sMemo", str(body, "reason"));
        delay.addProperty("sPersonCode", str(body, "personCode"));
        mData.getAsJsonObject("delays").add(str(order, "code"), delay);
        order.addProperty("lStatus", STATUS_DELAY_APPLYING);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive acceptDelay(JsonObject body) throws Fail {
        JsonObject order = requireOrder(str(body, "code"));
        requirePerson(order, str(body, "personCode"), "cPersonCode", "ouPersonCode");
        JsonElement delay = mData.getAsJsonObject("delays").remove(str(order, "code"));
        if (delay == null) {
            throw new Fail(409, "no delay applied for " + str(order, "code"));
        }
        order.addProperty("demDate", time(str(body, "fTime")));
        order.addProperty("delayTimes", order.has("delayTimes") ? order.get("delayTimes").getAsInt() + 1 : 1);
        order.addProperty("lStatus", STATUS_DOING);
        return new JsonPrimitive(true);
    }

    private void addFiles(String code, JsonObject body) {
        JsonElement files = body.get("files");
        if (files != null && files.isJsonArray()) {
            attachments(code).addAll(files.getAsJsonArray());
        }
    }

    private void record(JsonObject order, String kind, JsonObject body) {
        JsonObject all = mData.getAsJsonObject("feedbacks");
        String code = str(order, "code");
        if (!all.has(code)) {
            all.add(code, new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("kind", kind);
        entry.addProperty("personCode", str(body, "personCode"));
        entry.addProperty("memo", str(body, "memo"));
        entry.addProperty("time", now());
        all.getAsJsonArray(code).add(entry);
    }

    private JsonPrimitive feedback(JsonObject body) throws Fail {
        JsonObject order = requireOrder(str(body, "code"));
        requirePerson(order, str(body, "personCode"), "inPersonCode");
        requireUncompleted(order);
        int percent = body.get("percent").getAsInt();
        if (percent < 0 || percent > 100) {
            throw new Fail(400, "bad percent " + percent);
        }
        order.addProperty("lXMPercent", percent);
        if (percent == 100) {
            order.addProperty("lStatus", STATUS_TO_CHECK);
        }
        record(order, "progress", body);
        addFiles(str(order, "code"), body);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive examTodo(JsonObject body) throws Fail {
        JsonObject order = requireOrder(str(body, "code"));
        requirePerson(order, str(body, "personCode"), "cPersonCode");
        requireUncompleted(order);
        order.addProperty("lState", 8);
        order.addProperty("lStatus", STATUS_DONE);
        order.addProperty("lXMPercent", 100);
        order.addProperty("finishDate", now());
        record(order, "acceptance", body);
        addFiles(str(order, "code"), body);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive subordinatesOpr(JsonObject body) throws Fail {
        String uid = str(body, "uid");
        if (uid.isEmpty()) {
            throw new Fail(400, "no uid");
        }
        JsonObject all = mData.getAsJsonObject("subordinates");
        List<String> often = new ArrayList<>();
        if (all.has(uid)) {
            for (JsonElement e : all.getAsJsonArray(uid)) {
                often.add(e.getAsString());
            }
        }
        if (body.has("del_ids")) {
            for (JsonElement e : body.getAsJsonArray("del_ids")) {
                often.remove(e.getAsString());
            }
        }
        if (body.has("add_ids")) {
            for (JsonElement e : body.getAsJsonArray("add_ids")) {
                if (!often.contains(e.getAsString())) {
                    often.add(e.getAsString());
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String id : often) {
            out.add(id);
        }
        all.add(uid, out);
        return new JsonPrimitive(true);
    }

    private JsonObject upload(String name, byte[] body) throws Fail {
        if (name == null || name.isEmpty()) {
            throw new Fail(400, "no file name");
        }
        String id = "F" + (mNextFileId++);
        while (mFiles.containsKey(id)) {
            id = "F" + (mNextFileId++);
        }
        mFiles.put(id, body);
        JsonObject result = new JsonObject();
        result.addProperty("fileId", id);
        result.addProperty("oldFilePath", name);
        result.addProperty("uploadDate", now());
        result.addProperty("uploadSize", body.length);
        result.addProperty("uploadSizeStr", String.format(Locale.ROOT, "%.1fKB", body.length / 1024f));
        return result;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject json(byte[] body) throws Fail {
        JsonElement e = JsonParser.parseString(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        if (!e.isJsonObject()) {
            throw new Fail(400, "body is not an object");
        }
        return e.getAsJsonObject();
    }
}
