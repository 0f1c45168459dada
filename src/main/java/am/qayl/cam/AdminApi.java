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
        HttpsURLConnection c = (HttpsURLConnection) new URL(BASE + path).openConnection();
        c.setConnectTimeout(6000); c.setReadTimeout(8000); c.setInstanceFollowRedirects(false);
        try {
            if (!token.isEmpty()) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                byte[] raw = body.toString().getBytes(StandardCharsets.UTF_8);
                c.setRequestMethod("POST"); c.setRequestProperty("Content-Type", "application/json");
                c.setFixedLengthStreamingMode(raw.length); c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) { out.write(raw); }
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            try (InputStream in = c.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The size is checked before each write, so the body stays at most 1,048,576 bytes
                // and a larger one throws.
                byte[] b = new byte[8192]; for (int n; (n = in.read(b)) != -1; ) { if (out.size() + n > 1_048_576) throw new IOException("Response too large"); out.write(b, 0, n); }
                return out.toString("UTF-8");
            }
        } finally { c.disconnect(); }
    }
    /**
     * The regex demands two to four dot-separated parts of up to eight digits, so parseInt cannot
     * overflow. Parts are compared as numbers and missing parts count as 0: against 0.31, "0.4"
     * compares 4 with 31 and returns false, while "1.0" returns true.
     */
    static boolean newer(String candidate) {
        if (!candidate.matches("[0-9]{1,8}(\\.[0-9]{1,8}){1,3}")) return false;
        String[] a = VERSION.split("\\."), b = candidate.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) { int av = i < b.length ? Integer.parseInt(b[i]) : 0, bv = i < a.length ? Integer.parseInt(a[i]) : 0; if (av != bv) return av > bv; }
        return false;
    }
}
