/*
 * Builds the Retrofit instance that subclasses use for HTTP calls, and turns request bodies into
 * readable text. buildClient puts together an OkHttp client whose interceptors run in the order
 * added: shared headers first, then server switching by the urlname header, then body encryption
 * keyed by secretKey, then body-level logging. uuid, appKey and secretKey are copied into the
 * interceptors when the client is built, so they must be set before buildClient is called.
 * accessToken, by contrast, is read again on every request.
 */
package com.manager.base;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.manager.base.http.MoreBaseUrlInterceptor;
import com.manager.base.http.SecureInterceptor;
import com.manager.db.Define;
import com.utils.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseUrlManager extends BaseManager {
    protected Retrofit retrofit;
    protected String appKey;
    protected String uuid;
    protected String secretKey;
    //身份授权凭证
    protected String accessToken;
    //客户端类型
    protected int clientType;
    /**
     * Connect, read and write timeout for the client, in seconds.
     */
    public static final int TIMEOUT = 5;

    /**
     * Writes the whole body into a buffer and decodes it with the charset from its content type,
     * or UTF-8 when it has none. Bodies whose subtype is not json are then URL-decoded, so a form
     * body a%3Db comes back as a=b. JSON bodies and bodies without a content type are returned as
     * read. A null body gives an empty string, and a write failure gives a small JSON object
     * holding the exception message.
     */
    public static String parseParams(RequestBody body) {
        try {

            if (body == null) {
                return "";
            }
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String contentString = buffer.readString(charset);
            return contentType != null && !"json".equals(contentType.subtype())
                    ? URLDecoder.decode(contentString, charsetName(charset)) : contentString;
        } catch (IOException e) {
            return "{\"error\": \"" + e.getMessage() + "\"}";
        }

    }

    /**
     * When a token is required but accessToken is empty, it returns false and leaves retrofit as
     * it was. Otherwise it replaces retrofit and returns true.
     */
    protected boolean buildClient(boolean needToken) {
        if (needToken && TextUtils.isEmpty(accessToken)) {
            LogUtils.debugInfo("accessToken", "accessToken null");
            return false;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();// 日志
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keeps the credential value out of the BODY-level log output.
        loggingInterceptor.redactHeader("Authorization");
        // The lambda reads the accessToken field when each request runs, so a token set after this
        // call is still sent. An empty token is sent as an empty Authorization header.
        Interceptor headParamsInterceptor = chain -> {
            Request originRequest = chain.request();

            Request.Builder requestBuilder = originRequest.newBuilder();

            requestBuilder
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                    .addHeader("Accept-Language", localeTag());

            requestBuilder.method(originRequest.method(), originRequest.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };

        // Interceptors run in the order added, so the logger, added last, sees the request after
        // the urlname routing and body encryption have been applied.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(headParamsInterceptor)
                .addInterceptor(new MoreBaseUrlInterceptor(uuid, appKey))
                .addInterceptor(new SecureInterceptor(secretKey))
                .addInterceptor(loggingInterceptor);

        OkHttpClient client = builder.build();
        // Define.REQUEST_URL is read at each build, so a base switched by MoreBaseUrlInterceptor
        // applies from the next build on. Lenient Gson accepts loosely formed JSON.
        retrofit = new Retrofit.Builder()
                .baseUrl(Define.REQUEST_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        return true;
    }


    /**
     * Joins the default locale's language and upper-case country, such as zh-CN. A locale with no
     * country gives a trailing dash, as in en-.
     */
    private String localeTag() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry().toLowerCase().toUpperCase();
    }

    /**
     * Returns the charset name from {@link Charset#toString()}, taking the part inside the
     * brackets when there are any.
     */
    private static String charsetName(Charset charset) {
        String charsetName = charset.toString();
        int bracket = charsetName.indexOf('[');
        if (bracket == -1) {
            return charsetName;
        }
        // For Foo[UTF-8], the bracket is at index 3, so substring(4, 9) returns UTF-8.
        return charsetName.substring(bracket + 1, charsetName.length() - 1);
    }
}
