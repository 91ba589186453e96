/*
 * Stand-in for the purifiers' IoT status service (not the real one): a WebSocket server on
 * 127.0.0.1:8323, started with the backend (BackendServer.main) and sharing its devices (Devices,
 * Filters). A socket opens at /status_event?token=…, the token being the app's DesUtil of
 * "did|seconds", URL-encoded; it speaks for the bound device of that did. {"act":"query"} answers
 * the device's status; {"act":"running"} / {"act":"shutdown"} switch it on / off, which it keeps,
 * and push a state_event to the device's other sockets. Replies carry err_code 1 (with
 * data_single for a query), or another err_code and err_msg (a bad token, an unknown act).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StatusServer extends WebSocketServer {

    static final int PORT = 8323;
    /** The DES key the service shares with the app (its DesUtil). */
    private static final String KEY = "YOUR_KEY";
    /** How far a token's time may be from now. */
    private static final long TOKEN_SECONDS = 600;
    private static final Gson GSON = new Gson();

    StatusServer() {
        super(new InetSocketAddress("127.0.0.1", PORT));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        BackendServer.log("stand-in status socket listening on 127.0.0.1:" + PORT);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String did = did(handshake.getResourceDescriptor());
        conn.setAttachment(did);
        BackendServer.log("status socket opened for " + did);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        BackendServer.log("status socket " + conn.getAttachment() + ": " + message);
        Devices.Device device = device(conn.<String>getAttachment());
        if (device == null) {
            conn.send(reply(0, "设备令牌无效", null));
            return;
        }
        JsonObject json = GSON.fromJson(message, JsonObject.class);
        String act = json != null && json.has("act") ? json.get("act").getAsString() : "";
        Filters.State state = Filters.state(device);
        if ("query".equals(act)) {
            conn.send(reply(1, "成功", state.status()));
        } else if ("running".equals(act) || "shutdown".equals(act)) {
            state.running = "running".equals(act);
            conn.send(reply(1, "成功", null));
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("act", "state_event");
            event.putAll(state.status());
            for (WebSocket other : getConnections()) {
                if (other != conn && device.did.equals(other.getAttachment())) {
                    other.send(GSON.toJson(event));
                }
            }
        } else {
            conn.send(reply(0, "未知指令", null));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        BackendServer.log("status socket: " + ex);
    }

    private static String reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("err_code", code);
        reply.put("err_msg", message);
        if (data != null) {
            reply.put("data_single", data);
        }
        return GSON.toJson(reply);
    }

    /** The did a valid, current token names, or null. */
    private static String did(String resource) {
        try {
            if (!resource.startsWith("/status_event?token=")) {
                return null;
            }
            String token = URLDecoder.decode(resource.substring("/status_event?token=".length()), "UTF-8");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            String[] parts = new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8).split("\\|");
            if (parts.length != 2) {
                return null;
            }
            long seconds = System.currentTimeMillis() / 1000 - Long.parseLong(parts[1]);
            return Math.abs(seconds) <= TOKEN_SECONDS ? parts[0] : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The bound device with that did, or null. */
    private static Devices.Device device(String did) {
        List<List<Devices.Device>> all;
        synchronized (Devices.DEVICES) {
            all = new ArrayList<>(Devices.DEVICES.values());
        }
        for (List<Devices.Device> list : all) {
            for (Devices.Device device : new ArrayList<>(list)) {
                if (device.did.equals(did)) {
                    return device;
                }
            }
        }
        return null;
    }
}
