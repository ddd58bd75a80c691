// Stand-in for the ERP server's work-log service (api/worklog/...), on loopback (JDK HttpServer).
// Its data (projects, users' tasks and saved day logs) is loaded from a JSON data file, kept in
// memory and changed by the app's writes:
//   {"projects": [{"sXmCode", "sXmName", "sXmFCode" ("" for a top project)}],
//    "tasks": [{"userId", "code", "start", "end" (yyyy-MM-dd), and the log row fields: "sXmName",
//               "sXM", "sXMCode", "sXMFName", "sXMFCode", "sDepName", "sInDepCode", "lXMPercent"}],
//    "logs": [{"userId", "date" (yyyy-MM-dd), "rows": [log rows]}]}
// p_Code of GetLogByCode is "userId&yyyy-MM-dd" encrypted as the app's PDescHelper does, under the
// same key.
package nd.erp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.smartcan.appfactory.AppFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.Loopback;

public class WorkLogServer implements HttpHandler {
    private static final String BASE = "/api/worklog/";
    /** The fields of a saved row, in the order the app sends them (saveLog body). */
    private static final String[] ROW = {"code", "sXMFCode", "sXMFName", "sXMCode", "sXM", "sInDepCode", "sDepName",
            "content", "lTimeNum", "lXMPercent"};

    private final JsonObject mData;
    private final String mKey;
    private HttpServer mServer;

    public WorkLogServer(String dataFile, String key) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String part : new String[]{"projects", "tasks", "logs"}) {
            if (!mData.has(part)) {
                mData.add(part, new JsonArray());
            }
        }
        mKey = key;
    }

    /**
     * Starts with the data file of the setting "worklog_data_file" (the work log's service
     * settings) and the environment's "erp_pdesc_key", and points the environment's "ioa" at it
     * (through the Java property erp.ioa.port).
     */
    public static WorkLogServer startFromSettings() throws IOException {
        AppFactory host = AppFactory.instance();
        WorkLogServer server = new WorkLogServer(host.getConfigManager().getServiceBean("com.nd.erp.worklog")
                .getProperty("worklog_data_file", ""), host.getEnvironment("erp_pdesc_key", ""));
        System.setProperty("erp.ioa.port", String.valueOf(server.start()));
        return server;
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(BASE, this);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The saved log of a user's day, or null. */
    public synchronized JsonObject getLog(String userId, String date) {
        for (JsonElement e : mData.getAsJsonArray("logs")) {
            JsonObject log = e.getAsJsonObject();
            if (userId.equals(text(log, "userId")) && date.equals(text(log, "date"))) {
                return log;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> q = Loopback.query(exchange.getRequestURI().getRawQuery());
            String name = exchange.getRequestURI().getPath().substring(BASE.length());
            synchronized (this) {
                if ("GetProjectList".equals(name)) {
                    body = mData.getAsJsonArray("projects").toString();
                } else if ("GetWorkLogTaskList".equals(name)) {
                    body = taskList(required(q, "p_UserID"), day(required(q, "p_Date"))).toString();
                } else if ("GetLogsMonthReport".equals(name)) {
                    body = monthReport(required(q, "p_PersonCode"), day(required(q, "p_Date"))).toString();
                } else if ("saveLog".equals(name) && "POST".equals(exchange.getRequestMethod())) {
                    body = save(required(q, "p_userID"), day(required(q, "p_logDate")),
                            JsonParser.parseString(new String(Loopback.read(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonArray()).toString();
                } else if ("GetLogByCode".equals(name)) {
                    body = logByCode(required(q, "p_Code"), required(q, "p_UserId")).toString();
                } else {
                    status = 404;
                    body = "{\"message\":\"no such service\"}";
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            status = 400;
            body = "{\"message\":\"" + e.getMessage() + "\"}";
        }
        Loopback.send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray taskList(String userId, Calendar day) {
        String date = format(day);
        JsonArray list = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (userId.equals(text(task, "userId")) && text(task, "start").compareTo(date) <= 0 && date.compareTo(text(task, "end")) <= 0) {
                JsonObject row = task.deepCopy();
                row.remove("userId");
                row.remove("start");
                row.remove("end");
                list.add(row);
            }
        }
        return list;
    }

    private JsonArray monthReport(String userId, Calendar day) {
        JsonArray list = new JsonArray();
        Calendar c = (Calendar) day.clone();
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= last; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            JsonObject log = getLog(userId, format(c));
            float hours = 0;
            if (log != null) {
                for (JsonElement row : log.getAsJsonArray("rows")) {
                    hours += row.getAsJsonObject().get("lTimeNum").getAsFloat();
                }
            }
            JsonObject status = new JsonObject();
            status.addProperty("dLogDate", String.format(Locale.US, "%d/%d/%d 0:00:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, d));
            status.addProperty("lStatus", log == null ? 0 : 1);
            status.addProperty("lTimeNum", hours);
            list.add(status);
        }
        return list;
    }

    /** Keeps the rows as the user's log of the day and moves the coded tasks to their new progress. */
    private JsonArray save(String userId, Calendar day, JsonArray rows) {
        String date = format(day);
        JsonArray saved = new JsonArray();
        JsonArray ids = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonArray values = rows.get(i).getAsJsonArray();
            if (values.size() != ROW.length) {
                throw new IllegalArgumentException("a log row has " + ROW.length + " values");
            }
            JsonObject row = new JsonObject();
            for (int f = 0; f < ROW.length; f++) {
                row.add(ROW[f], values.get(f));
            }
            String code = values.get(0).isJsonNull() ? "" : values.get(0).getAsString();
            JsonObject task = code.isEmpty() ? null : task(userId, code);
            if (task != null) {
                row.add("sXmName", task.get("sXmName"));
                task.add("lXMPercent", row.get("lXMPercent"));
            }
            saved.add(row);
            ids.add(code.isEmpty() ? date + "#" + i : code);
        }
        JsonObject log = getLog(userId, date);
        if (log == null) {
            log = new JsonObject();
            log.addProperty("userId", userId);
            log.addProperty("date", date);
            mData.getAsJsonArray("logs").add(log);
        }
        log.add("rows", saved);
        return ids;
    }

    private JsonObject logByCode(String code, String userId) {
        String[] plain = decrypt(code).split("&");
        if (plain.length != 2 || !plain[0].equals(userId)) {
            throw new IllegalArgumentException("p_Code does not match p_UserId");
        }
        JsonObject log = getLog(userId, format(day(plain[1])));
        JsonObject filled = new JsonObject();
        filled.addProperty("sLogDate", plain[1]);
        filled.add("logs", log == null ? new JsonArray() : log.getAsJsonArray("rows"));
        return filled;
    }

    private JsonObject task(String userId, String code) {
        for (JsonElement e : mData.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (userId.equals(text(task, "userId")) && code.equals(text(task, "code"))) {
                return task;
            }
        }
        return null;
    }

    private String decrypt(String code) {
        try {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(mKey.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(code)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("p_Code cannot be read");
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Calendar day(String text) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text));
            return c;
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }
}
