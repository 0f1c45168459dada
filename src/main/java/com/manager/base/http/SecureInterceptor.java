/*
 * Encrypts POST bodies, and decrypts their responses, for requests to the RS_BASE_URL and
 * SHARE_URL bases in Define, using a key derived from a numeric path segment and secretKey. A
 * request qualifies when its URL starts with one of those bases, it uses POST, a v3 segment is
 * followed by at least one more segment, and the second-to-last segment is all digits. The body is
 * replaced by the output of AESECBUtils.encryptToHexString. A successful response is buffered,
 * gunzipped when marked gzip, passed through decryptToHexString and swapped in. Requests that do
 * not qualify are forwarded untouched.
 */
package com.manager.base.http;

import android.text.TextUtils;

import com.manager.db.Define;
import com.utils.AESECBUtils;
import com.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.commons.lang3.StringUtils;

public class SecureInterceptor implements Interceptor {
    private String secretKey;

    public SecureInterceptor(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String urlStr = url.toString();
        // Encoded segments are used, so the v3 and digit checks compare the path exactly as it
        // appears in the URL.
        List<String> pathSegments = url.encodedPathSegments();
        if (urlStr.startsWith(Define.RS_BASE_URL) || urlStr.startsWith(Define.SHARE_URL)) {

            String method = request.method().toLowerCase().trim();
            if ("post".equals(method)) {
                if (!pathSegments.isEmpty()) {
                    int i = 0;
                    // Leaves i at the index of the first v3 segment, or at size when there is
                    // none, which then fails the next check.
                    for (; i < pathSegments.size(); i++) {
                        if ("v3".equals(pathSegments.get(i))) {
                            break;
                        }
                    }
                    // ++i moves to the segment after v3, so the path must continue past it. For
                    // [api, v3, login, 12345, x], v3 is at 1, i becomes 2, and 5 > 2 passes.
                    if (i >= 0 && pathSegments.size() > ++i) {
                        String timestamp = "";
                        // The second-to-last segment serves as the timestamp, which is 12345 in
                        // the example above. Paths of two or fewer segments leave it empty.
                        if (pathSegments.size() > 2) {
                            timestamp = pathSegments.get(pathSegments.size() - 2);
                        }
                        // An empty or non-numeric value skips both encryption and decryption, and
                        // the request is sent unchanged at the end.
                        if (!TextUtils.isEmpty(timestamp) && StringUtils.isNumeric(timestamp)) {
                            // The same derived key encrypts this body and decrypts its response.
                            String key = AESECBUtils.keyFilter(timestamp, secretKey);
                            RequestBody body = request.body();
                            if (body != null) {
                                Charset charset = StandardCharsets.UTF_8;
                                MediaType mediaType = body.contentType();
                                Buffer bodyBuffer = new Buffer();
                                body.writeTo(bodyBuffer);//把requestBody写入到okio.Buffer中
                                // The body is read as UTF-8 whatever its content type. The
                                // replacement body keeps the original media type.
                                String oldBody = bodyBuffer.readString(charset);
                                // If encryption throws, the original request is sent, and its
                                // response still goes through the decryption below.
                                try {
                                    String hexStr = AESECBUtils.encryptToHexString(oldBody, key, false);
                                    RequestBody newBody = RequestBody.create(mediaType, hexStr);
                                    Request.Builder newBuilder = request.newBuilder();
                                    newBuilder.post(newBody);
                                    request = newBuilder.build();
                                } catch (Exception e) {
                                }
                            }
                            Response response = chain.proceed(request);
                            // Unsuccessful responses are returned without decryption.
                            if (response.isSuccessful()) {
                                String contentEncoding = response.header("Content-Encoding");
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    MediaType mediaType = responseBody.contentType();
                                    // JSON responses from the RS base pass through as they are.
                                    // Any other response body from a qualifying request is
                                    // decrypted.
                                    if (urlStr.startsWith(Define.RS_BASE_URL)
                                            && mediaType != null
                                            && "json".equals(mediaType.subtype())) {
                                        return response;
                                    } else {
                                        try {
                                            BufferedSource source = responseBody.source();
                                            // Buffering the whole body lets the code read clones
                                            // of it, so the original response stays readable when
                                            // decryption throws.
                                            source.request(Long.MAX_VALUE); // Buffer the entire body.
                                            String responseString;
                                            //gzip
                                            if ("gzip".equals(contentEncoding)) {
                                                // Decompresses a clone and joins the lines from
                                                // readLine, which drops line breaks. The reader uses
                                                // the platform default charset.
                                                Buffer gzipBuffer = source.getBuffer().clone();
                                                ByteArrayInputStream bais = new ByteArrayInputStream(gzipBuffer.readByteArray());
                                                GZIPInputStream gzis = new GZIPInputStream(bais);
                                                InputStreamReader reader = new InputStreamReader(gzis);
                                                BufferedReader in = new BufferedReader(reader);
                                                String read;
                                                StringBuilder sb = new StringBuilder();
                                                while ((read = in.readLine()) != null) {
                                                    sb.append(read);
                                                }
                                                responseString = sb.toString();
                                            } else {//非gzip
                                                Buffer buffer = source.getBuffer();
                                                Charset charset = StandardCharsets.UTF_8;
                                                if (mediaType != null) {
                                                    charset = mediaType.charset(charset);
                                                }
                                                // Reading from a clone keeps the source buffer
                                                // intact for the fallback response.
                                                responseString = buffer.clone().readString(charset);
                                            }
                                            LogUtils.debugInfo("APP_JVSS", "response:" + responseString);
                                            // The decrypted text is trimmed of surrounding
                                            // whitespace and wrapped with the response's original
                                            // media type.
                                            String bodyStr = AESECBUtils.decryptToHexString(responseString, key, false).trim();
                                            ResponseBody newResponseBody = ResponseBody.create(mediaType, bodyStr);
                                            response = response.newBuilder().body(newResponseBody).build();
                                        } catch (Exception ignore) {
                                            //解密失败时返回原响应
                                        }
                                    }
                                }
                            }
                            return response;
                        }
                    }
                }
            }
        }
        // Non-secured URLs, non-POST methods and paths that fail the v3 or digit checks reach here
        // with the request untouched.
        return chain.proceed(request);
    }
}
