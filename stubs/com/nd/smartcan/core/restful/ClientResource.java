// Stand-in for the maker's REST client: one resource (an absolute URL) reached over real HTTP.
// addField(json) sets the request body; get/post/put/delete send it as JSON and return the answer's
// text; an answer outside 2xx, or none, raises ResourceException with the status and the service's
// error body ({"code", "message"}). Requests carry the signed-in user (header User-Id). A host
// named in the settings' "hosts" section is reached at the address given there, so that a run
// points the services that the code names at this machine.
package com.nd.smartcan.core.restful;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.CurrentUser;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ClientResource {
    public static final String USER_HEADER = "User-Id";
    private static final int TIMEOUT_MS = 15000;

    private final String mUrl;
    private String mBody;

    public ClientResource(String url) {
        mUrl = url;
    }

    /** The request body (JSON text). */
    public ClientResource addField(String json) {
        mBody = json;
        return this;
    }

    public String get() throws ResourceException {
        return send("GET");
    }

    /** The answer parsed into the given type by field names; null for an empty answer. */
    public <T> T get(Class<T> type) throws ResourceException {
        String text = send("GET");
        return text == null || text.isEmpty() ? null : new Gson().fromJson(text, type);
    }

    public String post() throws ResourceException {
        return send("POST");
    }

    public String put() throws ResourceException {
        return send("PUT");
    }

    public String delete() throws ResourceException {
        return send("DELETE");
    }

    private String send(String method) throws ResourceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) resolve(mUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            CurrentUser user = AppFactory.instance().getHostConfig() == null ? null : UCManager.getInstance().getCurrentUser();
            if (user != null) {
                connection.setRequestProperty(USER_HEADER, String.valueOf(user.getUser().getUid()));
            }
            if (mBody != null || "POST".equals(method) || "PUT".equals(method)) {
                byte[] body = (mBody == null ? "" : mBody).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return read(connection.getInputStream());
            }
            throw new ResourceException(new Status(code), errorInfo(read(connection.getErrorStream())), null);
        } catch (SocketTimeoutException e) {
            throw new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT, null, e);
        } catch (ConnectException e) {
            throw new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED, null, e);
        } catch (IOException | RuntimeException e) {
            throw new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The URL with its host replaced by the address the settings' "hosts" section gives for it. */
    private static URL resolve(String url) throws IOException {
        URL parsed = new URL(url);
        HostConfig config = AppFactory.instance().getHostConfig();
        String address = config == null ? null : config.section("hosts").getProperty(parsed.getHost(), null);
        return address == null || address.isEmpty() ? parsed : new URL("http://" + address + parsed.getFile());
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static ExtraErrorInfo errorInfo(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonObject o = element.getAsJsonObject();
                return new ExtraErrorInfo(text(o, "code"), text(o, "message"));
            }
        } catch (RuntimeException e) {
            // Not JSON: no details.
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }
}
