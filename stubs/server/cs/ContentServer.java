// Stand-in for the content service (CS), where the app's photos, videos and audio go: a small HTTP
// server on loopback. Files are kept in memory, loaded at start from the JSON data file named by
// the system property cs.service.data when one is named ({"dentries": [{"dentry_id", "path",
// "scope", "content_base64"}]}), and added by uploads.
//   POST /v0.1/upload?service=&path=&scope=public|private  body: the file; header Session: a UUID
//        -> {"dentry_id", "path", "size"}
//   GET  /v0.1/download?dentryId=[&size=]  -> the file (a private one needs the Session header)
// Errors answer {"code", "message"} with an HTTP error status.
package server.cs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ContentServer {
    /** System property: the path of the JSON data file loaded at start (optional). */
    public static final String DATA_PROPERTY = "cs.service.data";
    /** System property set at start to the port the server listens on (the settings read it). */
    public static final String PORT_PROPERTY = "cs.service.port";
    public static final String BASE_PATH = "/v0.1";

    /** A stored file. */
    public static final class Entry {
        public final String dentryId;
        public final String path;
        public final boolean isPublic;
        public final byte[] content;

        Entry(String dentryId, String path, boolean isPublic, byte[] content) {
            this.dentryId = dentryId;
            this.path = path;
            this.isPublic = isPublic;
            this.content = content;
        }
    }

    private final Map<String, Entry> mEntries = new LinkedHashMap<>();
    private HttpServer mServer;

    public static ContentServer start() throws IOException {
        ContentServer server = new ContentServer();
        String path = System.getProperty(DATA_PROPERTY);
        if (path != null && !path.isEmpty()) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray dentries = data.has("dentries") ? data.getAsJsonArray("dentries") : new JsonArray();
            for (JsonElement e : dentries) {
                JsonObject o = e.getAsJsonObject();
                server.put(new Entry(o.get("dentry_id").getAsString(), o.get("path").getAsString(),
                        !o.has("scope") || "public".equals(o.get("scope").getAsString()),
                        Base64.getDecoder().decode(o.has("content_base64") ? o.get("content_base64").getAsString() : "")));
            }
        }
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.mServer.createContext(BASE_PATH + "/", server::exchange);
        server.mServer.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.mServer.getAddress().getPort()));
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void put(Entry entry) {
        mEntries.put(entry.dentryId, entry);
    }

    /** The stored file of that id, or null. */
    public synchronized Entry get(String dentryId) {
        return mEntries.get(dentryId);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String what = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        String session = exchange.getRequestHeaders().getFirst("Session");
        try {
            if ("POST".equals(exchange.getRequestMethod()) && "/upload".equals(what)) {
                if (!isUuid(session)) {
                    throw new Failure(401, "CS/INVALID_SESSION", "no valid session");
                }
                String path = query.get("path");
                if (path == null || !path.startsWith("/")) {
                    throw new Failure(400, "CS/INVALID_ARGUMENT", "the path must start with /");
                }
                Entry entry = new Entry(UUID.randomUUID().toString(), path, "public".equals(query.get("scope")), read(exchange.getRequestBody()));
                put(entry);
                JsonObject o = new JsonObject();
                o.addProperty("dentry_id", entry.dentryId);
                o.addProperty("path", entry.path);
                o.addProperty("size", entry.content.length);
                answer = o.toString().getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(exchange.getRequestMethod()) && "/download".equals(what)) {
                Entry entry = get(String.valueOf(query.get("dentryId")));
                if (entry == null) {
                    throw new Failure(404, "CS/DENTRY_NOT_FOUND", "no file " + query.get("dentryId"));
                }
                if (!entry.isPublic && !isUuid(session)) {
                    throw new Failure(403, "CS/FORBIDDEN", "the file is private");
                }
                answer = entry.content;
                type = "application/octet-stream";
            } else {
                throw new Failure(404, "CS/NOT_FOUND", "no such endpoint: " + exchange.getRequestMethod() + " " + what);
            }
        } catch (Failure e) {
            status = e.status;
            JsonObject o = new JsonObject();
            o.addProperty("code", e.code);
            o.addProperty("message", e.getMessage());
            answer = o.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static final class Failure extends Exception {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static boolean isUuid(String s) {
        try {
            return s != null && UUID.fromString(s).toString().equalsIgnoreCase(s);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
