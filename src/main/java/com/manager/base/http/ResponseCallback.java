/*
 * Adapts a Retrofit callback on a raw response body to the simpler ICallback, with success,
 * failure and business-error paths. onResponse logs the sent request and the response headers,
 * URL-decodes the body and parses it into BaseResp, then routes by code. Codes 0, 200 and 2000
 * pass the re-serialised data field to onSuccess, and any other code goes to onBusinessError.
 * Transport failures, a null or empty body, and read, decode or parse errors of the caught types
 * go to onFailure.
 */
package com.manager.base.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lib.sdk.bean.StringUtils;
import com.utils.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback<ResponseBody> {
    private final ICallback callback;

    public ResponseCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Headers and body are appended only when isStringNULL rejects the parsed body text. Otherwise
     * only the URL is logged.
     */
    private void logRequest(Request request) {
        String params = parseParams(request.body());
        String log = request.url().toString();
        if (!StringUtils.isStringNULL(params)) {
            String headers = headersToString(request.headers());
            log = log + "\nHeaders-------->" + headers;
            log = log + "\nBody----->" + params;
        }
        LogUtils.debugInfo("[APP_JVSS]->", "Http-requestLog:" + log);
    }

    /**
     * Same steps as BaseUrlManager.parseParams: buffer the body, pick its charset or UTF-8, and
     * URL-decode non-JSON subtypes.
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

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure(t);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The request comes from the raw response, so the logged request reflects the changes made
        // by the interceptors rather than the call as first built.
        Request request = response.raw().request();
        logRequest(request);
        ResponseBody body = response.body();
        try {
            if (body != null) {
                LogUtils.debugInfo("[APP_JVSS]->", "\nHeaders-------->:" + headersToString(response.headers()));
                // body.string() consumes the body, so it can be read only once. URL-decoding the
                // whole text turns + into a space, and a malformed % sequence throws
                // IllegalArgumentException, which is caught below.
                String decodeStr = URLDecoder.decode(body.string(), "UTF-8");
                LogUtils.debugInfo("[APP_JVSS]->", "Http-responseLog:" + decodeStr);
                // With HTML escaping off, characters such as < and = in data reach onSuccess
                // unchanged.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                BaseResp baseResp = gson.fromJson(decodeStr, BaseResp.class);
                // An empty body string makes Gson return null, which is reported here as a
                // failure.
                if (baseResp == null) {
                    callback.onFailure(new Throwable("responseBody is empty"));
                } else if (baseResp.code == 0 || baseResp.code == 200 || baseResp.code == 2000) {
                    callback.onSuccess(gson.toJson(baseResp.data));
                } else {
                    callback.onBusinessError(baseResp.getCode(), baseResp.getMsg());
                }
            } else {
                callback.onFailure(new Throwable("responseBody is null"));
            }
        } catch (IOException | JsonParseException | IllegalArgumentException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Builds one line per distinct header name. For a repeated name, headers.get returns only the
     * last value. Authorization is masked as *** in any letter case.
     */
    private String headersToString(Headers headers) {
        String text = "";
        for (String name : headers.names()) {
            // 不在日志中输出授权凭证
            String value = "Authorization".equalsIgnoreCase(name) ? "***" : headers.get(name);
            text = text + "\n" + name + ":" + value;
        }
        return text;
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
        return charsetName.substring(bracket + 1, charsetName.length() - 1);
    }

    /**
     * Only onSuccess must be implemented. Failures and business errors are ignored unless
     * overridden.
     */
    public interface ICallback {
        void onSuccess(String result);

        default void onFailure(Throwable t) {
        }

        default void onBusinessError(int code, String message) {
        }
    }
}
