// Stand-in for the content service (the file server that feedback photos, audio and video are
// uploaded to): a small HTTP server on loopback. An upload (PUT /upload?path=&session=, the file
// as the body) is stored as a file in the directory named by the system property
// content.service.dir (else a new temporary one) and answered with its new dentry id and path
// {"dentry_id", "path"}; the file is served back by id (GET /download?dentryId=) and by path
// (GET /static/<path>). The index of stored files is kept in memory; a JSON data file named by
// content.service.data may give its first entries: {"dentries": [{"dentry_id", "path", "file"}]}.
package server.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import server.Loopback;

public final class ContentServer {
    /** System property: the directory uploads are stored in. */
    public static final String DIR_PROPERTY = "content.service.dir";
    /** System property: a JSON data file with stored files to start from (optional). */
    public static final String DATA_PROPERTY = "content.service.data";
    /** System property set at start to the port the server listens on (the settings read it). */
    public static final String PORT_PROPERTY = "content.service.port";

    /** A stored file: its dentry id, its path in the service and the file on this machine. */
    public static final class Entry {
        public final String dentryId;
        public final String path;
        public final File file;
        public final String session;

        Entry(String dentryId, String path, File file, String session) {
            this.dentryId = dentryId;
            this.path = path;
            this.file = file;
            this.session = session;
        }
    }

    private final File mDir;
    private final Map<String, Entry> mById = new LinkedHashMap<>();
    private HttpServer mServer;

    public ContentServer(File dir) {
        mDir = dir;
    }

    /**
     * Loads content.service.data (when named), listens on a free loopback port and sets
     * content.service.port to it.
     */
    public static ContentServer start() throws IOException {
        String dir = System.getProperty(DIR_PROPERTY);
        ContentServer server = new ContentServer(dir != null ? new File(dir) : Files.createTempDirectory("content").toFile());
        server.mDir.mkdirs();
        String data = System.getProperty(DATA_PROPERTY);
        if (data != null && !data.isEmpty()) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : o.getAsJsonArray("dentries")) {
                JsonObject d = e.getAsJsonObject();
                server.mById.put(d.get("dentry_id").getAsString(), new Entry(d.get("dentry_id").getAsString(),
                        d.get("path").getAsString(), new File(d.get("file").getAsString()), null));
            }
        }
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.mServer.createContext("/", server::exchange);
        server.mServer.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.mServer.getAddress().getPort()));
        return server;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** The stored file of a dentry id, or null. */
    public synchronized Entry get(String dentryId) {
        return mById.get(dentryId);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = Loopback.query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method) && "/upload".equals(path)) {
                upload(exchange, query);
            } else if ("GET".equals(method) && "/download".equals(path)) {
                send(exchange, get(String.valueOf(query.get("dentryId"))));
            } else if ("GET".equals(method) && path.startsWith("/static/")) {
                send(exchange, byPath(path.substring("/static".length())));
            } else {
                error(exchange, 404, "CS/NOT_FOUND", "no such endpoint: " + method + " " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange, Map<String, String> query) throws IOException {
        String session = query.get("session");
        String path = query.get("path");
        if (session == null || session.isEmpty()) {
            error(exchange, 401, "CS/INVALID_SESSION", "no session");
            return;
        }
        if (path == null || path.isEmpty()) {
            error(exchange, 400, "CS/INVALID_ARGUMENT", "no path");
            return;
        }
        String id = UUID.randomUUID().toString();
        File file = new File(mDir, id);
        Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        synchronized (this) {
            mById.put(id, new Entry(id, path, file, session));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("dentry_id", id);
        answer.addProperty("path", path);
        answer.addProperty("size", file.length());
        json(exchange, 200, answer);
    }

    private synchronized Entry byPath(String path) {
        Entry found = null;
        for (Entry entry : mById.values()) {
            if (entry.path.equals(path)) {
                found = entry;
            }
        }
        return found;
    }

    private static void send(HttpExchange exchange, Entry entry) throws IOException {
        if (entry == null || !entry.file.isFile()) {
            error(exchange, 404, "CS/DENTRY_NOT_FOUND", "no such file");
            return;
        }
        exchange.sendResponseHeaders(200, entry.file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(entry.file.toPath(), out);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        json(exchange, status, answer);
    }

    private static void json(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        Loopback.send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
