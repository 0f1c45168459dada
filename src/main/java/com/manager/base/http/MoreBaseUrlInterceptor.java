/*
 * Redirects a request whose urlname header names one of three known servers to that server's
 * scheme, host and port, keeping its path and query, and removes the urlname header before
 * sending. It also writes the chosen base into the static Define.REQUEST_URL, which later client
 * builds read. Unless the request has a NoToken header, it adds uuid, appKey and X-Requested-With
 * headers to routed requests.
 */
package com.manager.base.http;

import com.manager.db.Define;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 根据请求头 urlname 切换请求的服务器地址，并添加公用请求头
 */
public class MoreBaseUrlInterceptor implements Interceptor {
    private String uuid;
    private String appKey;

    public MoreBaseUrlInterceptor(String uuid, String appKey) {
        this.uuid = uuid;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        HttpUrl oldUrl = oldRequest.url();
        Request.Builder builder = oldRequest.newBuilder();
        //获取头信息中配置的header:urlname
        List<String> headerValues = oldRequest.headers("urlname");
        // Only the first urlname value is used. Requests without the header pass through
        // unchanged.
        if (headerValues.size() > 0) {
            builder.removeHeader("urlname");
            String headerValue = headerValues.get(0);
            //匹配成功将返回新的url对象
            HttpUrl newBaseUrl = null;
            if ("rsserver".equals(headerValue)) {
                // Writing the shared REQUEST_URL here makes the next buildClient use this server
                // as its base URL.
                Define.REQUEST_URL = Define.RS_BASE_URL;
                newBaseUrl = HttpUrl.parse(Define.RS_BASE_URL);
            } else if ("jlinkserver".equals(headerValue)) {
                Define.REQUEST_URL = Define.SHARE_URL;
                newBaseUrl = HttpUrl.parse(Define.SHARE_URL);
            } else if ("jlinktestserver".equals(headerValue)) {
                //预发布地址
                Define.REQUEST_URL = Define.SHARE_TEST_URL;
                newBaseUrl = HttpUrl.parse(Define.SHARE_TEST_URL);
            }
            //重建新的HttpUrl，需要重新设置的url部分
            HttpUrl newUrl = oldUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())//URL模式：http/https
                    .host(newBaseUrl.host())//域名
                    .port(newBaseUrl.port())//端口
                    .build();
            // Only the presence of NoToken is checked, not its value, and the header stays on the
            // outgoing request.
            if (oldRequest.header("NoToken") == null) {
                //添加公用固定参数
                builder.addHeader("uuid", uuid)
                        .addHeader("appKey", appKey)
                        .addHeader("X-Requested-With", "XMLHttpRequest");
            }
            //生成新的请求
            return chain.proceed(builder.url(newUrl).build());
        }
        //不做任何处理，正常请求
        return chain.proceed(oldRequest);
    }
}
