/*
 * Stand-in for the device share server, over HTTP on loopback, for runs and tests on a machine
 * without it. It keeps its own apps (uuid, app key, secret), users (by access token), devices and
 * share records, and serves the /v3/deviceShare/ calls of ShareManagerServerInteraction that
 * callers use: getShareCode, decodeShareCode, shareDevice, acceptOrRefuse, getSharedDeviceList,
 * selRecShare, delRecDevice and delSharedDevice. A call must carry a known uuid and appKey, a
 * timestamp within five minutes and the sign AES(timestamp) under the key MD5(timestamp +
 * secret)[0..16); its body is AES-encrypted under that key as hex, and so is the answer
 * {code: 2000, msg, data}. A bad sign or timestamp gets a plain {code: 4101} answer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps its apps, users, devices, share codes and shares in memory only. The apps, users and
 * devices are seeded with fixed values and never added to, so every instance starts from the same
 * state. handle() is synchronized, so calls run one at a time against that shared state. It checks
 * the path, timestamp and sign, decrypts the body, dispatches through call() on path[3], and
 * encrypts the answer. Any exception on the way, including a short path or an unparsable body,
 * gives the plain BAD_SIGN object. An unknown access token gives an encrypted NOT_ALLOWED. The
 * HTTP status is always 200, and the outcome is carried only in code.
 */
public final class ShareServer implements Closeable {
    public static final String UUID = "qaylcam-uuid", APP_KEY = "qaylcam-appkey", SECRET = "qaylcam-secret";
    /** Access tokens of the users demo and empty. */
    public static final String DEMO_TOKEN = "demo-token", EMPTY_TOKEN = "empty-token";
    private static final int OK = 2000, BAD_SIGN = 4101, NOT_ALLOWED = 4103, NOT_FOUND = 4104;
    private final Map<String, String> secrets = new HashMap<>(Map.of(UUID + APP_KEY, SECRET));
    private final Map<String, String> users = new HashMap<>(Map.of(DEMO_TOKEN, "demo", EMPTY_TOKEN, "empty"));
    /** devId: owner, device type, login name, password, device token. */
    private final Map<String, String[]> devices = new HashMap<>(Map.of(
            "a1b2c3d4e5f60718", new String[]{"demo", "1", "admin", "cam1234", "tk0718"},
            "a1b2c3d4e5f60729", new String[]{"demo", "1", "admin", "cam5678", "tk0729"}));
    /** Share code: devId, permissions, time made. */
    private final Map<String, JsonObject> codes = new HashMap<>();
    /** shareId: devId, owner, receiver, permissions, status (0 waiting, 1 accepted, 2 refused). */
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    /** Listens on loopback at port (0: any free port). */
    public ShareServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v3/deviceShare/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Override public void close() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String secret = secrets.get(exchange.getRequestHeaders().getFirst("uuid") + exchange.getRequestHeaders().getFirst("appKey"));
        String reply;
        try {
            String timestamp = path[4];
            String key = key(timestamp, secret);
            if (path.length != 6 || secret == null || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > 300_000
                    || !path[5].equals(aes(Cipher.ENCRYPT_MODE, key, timestamp))) {
                throw new GeneralSecurityException("bad sign");
            }
            String user = users.get(exchange.getRequestHeaders().getFirst("Authorization"));
            String text = aes(Cipher.DECRYPT_MODE, key, body);
            JsonObject answer = user == null ? answer(NOT_ALLOWED, null)
                    : call(path[3], user, text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
            reply = aes(Cipher.ENCRYPT_MODE, key, answer.toString());
        } catch (GeneralSecurityException | RuntimeException e) {
            reply = answer(BAD_SIGN, null).toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject call(String name, String user, JsonObject body) {
        JsonObject share = shares.get(text(body, "shareId"));
        String devId = text(body, "devId");
        String[] device = devices.get(devId);
        switch (name) {
            case "getShareCode": {
                if (device == null || !device[0].equals(user)) return answer(NOT_ALLOWED, null);
                String code = id();
                JsonObject record = new JsonObject();
                record.addProperty("devId", devId);
                record.addProperty("permissions", text(body, "permissions"));
                record.addProperty("shareTimes", System.currentTimeMillis());
                codes.put(code, record);
                JsonObject data = new JsonObject();
                data.addProperty("shareCode", code);
                return answer(OK, data);
            }
            case "decodeShareCode": {
                JsonObject record = codes.get(text(body, "shareCode"));
                if (record == null) return answer(NOT_FOUND, null);
                String[] shared = devices.get(record.get("devId").getAsString());
                JsonObject info = record.deepCopy();
                info.addProperty("userId", shared[0]);
                info.addProperty("devType", Integer.parseInt(shared[1]));
                info.addProperty("loginName", shared[2]);
                info.addProperty("pwd", shared[3]);
                info.addProperty("devToken", shared[4]);
                return answer(OK, info);
            }
            case "shareDevice": {
                String receiver = text(body, "acceptUser");
                if (device == null || !device[0].equals(user) || !users.containsValue(receiver) || receiver.equals(user)) {
                    return answer(NOT_ALLOWED, null);
                }
                JsonObject record = new JsonObject();
                record.addProperty("shareId", id());
                record.addProperty("devId", devId);
                record.addProperty("owner", user);
                record.addProperty("receiver", receiver);
                record.addProperty("permissions", text(body, "permissions"));
                record.addProperty("status", 0);
                shares.put(record.get("shareId").getAsString(), record);
                return answer(OK, record);
            }
            case "acceptOrRefuse":
                if (share == null || !text(share, "receiver").equals(user) || share.get("status").getAsInt() != 0) {
                    return answer(NOT_ALLOWED, null);
                }
                share.addProperty("status", body.has("accept") && body.get("accept").getAsBoolean() ? 1 : 2);
                return answer(OK, share);
            case "getSharedDeviceList":
            case "selRecShare": {
                JsonArray list = new JsonArray();
                for (JsonObject record : shares.values()) {
                    if (text(record, "receiver").equals(user) && (name.equals("selRecShare") || record.get("status").getAsInt() == 1)) {
                        list.add(record);
                    }
                }
                return answer(OK, list);
            }
            case "delRecDevice":
            case "delSharedDevice":
                if (share == null || !text(share, name.equals("delRecDevice") ? "receiver" : "owner").equals(user)) {
                    return answer(NOT_ALLOWED, null);
                }
                shares.remove(text(share, "shareId"));
                return answer(OK, null);
            default:
                return answer(NOT_FOUND, null);
        }
    }

    private String id() {
        byte[] id = new byte[6];
        random.nextBytes(id);
        return HexFormat.of().formatHex(id);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static JsonObject answer(int code, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", code == OK ? "success" : "refused");
        answer.add("data", data);
        return answer;
    }

    private static String key(String timestamp, String secret) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest((timestamp + secret).getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(digest).substring(0, 16);
    }

    /** Encrypts text to hex, or decrypts hex to text. */
    private static String aes(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return mode == Cipher.ENCRYPT_MODE ? HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(HexFormat.of().parseHex(text)), StandardCharsets.UTF_8);
    }
}
