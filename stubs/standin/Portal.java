/*
 * Stand-in for the admin portal, a server that can't be had here: HTTPS on loopback with its own certificate (the
 * build makes target/portal.p12 with keytool and adds the certificate to the trust store the tests run with). It
 * serves /cam/login and /cam/devices from its own account: a good user and password get a new token, which then gets
 * the version, the app's cloud keys and the devices of the FunSDK stand-in; a wrong password or token gets 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal implements Closeable {
    public static final String USER = "anna", PASSWORD = "portal1234";
    private final HttpsServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final String version;

    /** Serves on the loopback port given; version is the newest app version it offers. */
    public Portal(int port, String version) throws Exception {
        this.version = version;
        char[] secret = "portal".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/portal.p12")) { keys.load(in, secret); }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/cam/login", this::login);
        server.createContext("/cam/devices", this::devices);
        server.start();
    }

    private void login(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!USER.equals(body.optString("user")) || !PASSWORD.equals(body.optString("password"))) { answer(exchange, 401, "{}"); return; }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer(exchange, 200, new JSONObject().put("token", token).toString());
        } catch (org.json.JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    private void devices(HttpExchange exchange) throws IOException {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) { answer(exchange, 401, "{}"); return; }
        try {
            JSONObject app = new JSONObject().put("uuid", "qayl-cam").put("key", "portal-app-key").put("secret", "portal-app-secret").put("card", 2);
            JSONArray devices = new JSONArray()
                    .put(new JSONObject().put("name", "Front door").put("cloudId", "a1b2c3d4e5f60718").put("cloudUser", "admin").put("cloudPassword", "cam1234"))
                    .put(new JSONObject().put("name", "Garage").put("cloudId", "a1b2c3d4e5f60729").put("cloudUser", "admin").put("cloudPassword", "cam5678"));
            answer(exchange, 200, new JSONObject().put("version", version).put("app", app).put("devices", devices).toString());
        } catch (org.json.JSONException e) {
            answer(exchange, 500, "{}");
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] raw = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, raw.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(raw); }
    }

    @Override public void close() {
        server.stop(0);
    }
}
