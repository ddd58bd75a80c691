// Stand-in for the speech web service that TtsManager's synthesis to a file calls: the token
// endpoint (client-credentials grant) and the text-to-audio endpoint. It runs on loopback with the
// JDK's HttpServer; the app reaches it through the tts_token_url and tts_synthesis_url settings.
// Its data file (JSON, named by the system property tts.service.data) lists the registered apps:
//   {"apps": [{"client_id": "...", "client_secret": "..."}]}
// The tokens it grants are kept in memory beside them.
//   GET /oauth/2.0/token?grant_type=client_credentials&client_id=&client_secret=
//       200 {"access_token": "...", "expires_in": 2592000}; 401 {"error": "invalid_client", ...}
//   GET /text2audio?tex=&tok=&cuid=&per=&lan=&ctp=
//       200 audio/mp3: silent MPEG frames, as long as the text takes to read (0.2 s a character);
//       401 {"err_no": 502, ...} for an unknown token; 400 {"err_no": 501, ...} for no text.
package com.baidu.aip.speech;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.Loopback;

public class SpeechWebService {
    public static final String DATA_FILE_PROPERTY = "tts.service.data";
    /** One MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz, mono, all side info zero: 26 ms of silence. */
    private static final int FRAME_BYTES = 417;
    private static final int FRAMES_PER_CHAR = 8;

    private final Map<String, String> mApps = new HashMap<>();
    /** Granted token to the client id it was granted to. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    private SpeechWebService(String data) throws IOException {
        try {
            JSONArray apps = new JSONObject(data).getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                mApps.put(app.getString("client_id"), app.getString("client_secret"));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file", e);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/oauth/2.0/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                token(exchange);
            }
        });
        mServer.createContext("/text2audio", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                text2audio(exchange);
            }
        });
    }

    /** Loads the data file that the tts.service.data property names and serves on a free port. */
    public static SpeechWebService start() throws IOException {
        String path = System.getProperty(DATA_FILE_PROPERTY);
        if (path == null) {
            throw new IOException("no data file: set -D" + DATA_FILE_PROPERTY);
        }
        SpeechWebService service = new SpeechWebService(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        service.mServer.start();
        return service;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> q = Loopback.query(exchange.getRequestURI().getRawQuery());
        String clientId = q.get("client_id");
        String secret = clientId == null ? null : mApps.get(clientId);
        if (!"client_credentials".equals(q.get("grant_type")) || secret == null || !secret.equals(q.get("client_secret"))) {
            json(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id or secret\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, clientId);
        json(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
    }

    private void text2audio(HttpExchange exchange) throws IOException {
        Map<String, String> q = Loopback.query(exchange.getRequestURI().getRawQuery());
        String tok = q.get("tok");
        if (tok == null || !mTokens.containsKey(tok)) {
            json(exchange, 401, "{\"err_no\":502,\"err_msg\":\"access token invalid\"}");
            return;
        }
        String text = q.get("tex");
        if (text == null || text.isEmpty()) {
            json(exchange, 400, "{\"err_no\":501,\"err_msg\":\"no text\"}");
            return;
        }
        int frames = text.codePointCount(0, text.length()) * FRAMES_PER_CHAR;
        byte[] audio = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            int at = i * FRAME_BYTES;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0xC0;
        }
        Loopback.send(exchange, 200, "audio/mp3", audio);
    }

    private static void json(HttpExchange exchange, int code, String body) throws IOException {
        Loopback.send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
