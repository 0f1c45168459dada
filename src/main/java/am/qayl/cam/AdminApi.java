/*
 * Sends authenticated JSON requests to the admin portal and compares version strings with the
 * app's own. request builds the connection and reads a bounded response, and newer checks a
 * candidate version number against VERSION; the two share only the constants.
 */
package am.qayl.cam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class AdminApi {
    static final String VERSION = "0.31";
    static final String BASE = System.getProperty("qayl.portal", "https://portal.example/cam");
    /**
     * An empty token sends no Authorization header, and a null body leaves the default GET.
     * Redirects are not followed, so a 3xx response fails the non-2xx check below.
     */
    static String request(String path, String token, JSONObject body) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(BASE + path).openConnection();
        connection.setConnectTimeout(6000); connection.setReadTimeout(8000); connection.setInstanceFollowRedirects(false);
        try {
            if (!token.isEmpty()) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                byte[] raw = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST"); connection.setRequestProperty("Content-Type", "application/json");
                connection.setFixedLengthStreamingMode(raw.length); connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) { out.write(raw); }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The size is checked before each write, so the body stays at most 1,048,576 bytes
                // and a larger one throws.
                byte[] chunk = new byte[8192]; for (int n; (n = in.read(chunk)) != -1; ) { if (out.size() + n > 1_048_576) throw new IOException("Response too large"); out.write(chunk, 0, n); }
                return out.toString("UTF-8");
            }
        } finally { connection.disconnect(); }
    }
    /**
     * The regex demands two to four dot-separated parts of up to eight digits, so parseInt cannot
     * overflow. Parts are compared as numbers and missing parts count as 0: against 0.31, "0.4"
     * compares 4 with 31 and returns false, while "1.0" returns true.
     */
    static boolean newer(String candidate) {
        if (!candidate.matches("[0-9]{1,8}(\\.[0-9]{1,8}){1,3}")) return false;
        String[] current = VERSION.split("\\."), offered = candidate.split("\\.");
        for (int i = 0; i < Math.max(current.length, offered.length); i++) { int offeredPart = i < offered.length ? Integer.parseInt(offered[i]) : 0, currentPart = i < current.length ? Integer.parseInt(current[i]) : 0; if (offeredPart != currentPart) return offeredPart > currentPart; }
        return false;
    }
}
