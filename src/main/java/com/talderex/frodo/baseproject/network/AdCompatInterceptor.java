/*
 * Rewrites outgoing OkHttp requests whose business-type header is "ad" before they go down the
 * chain, and passes all other requests through unchanged. For a matching request it removes four
 * query parameters, replaces every User-Agent value with the API key from ApiUtils, and drops the
 * business-type header so it is not sent to the server.
 */
package com.talderex.frodo.baseproject.network;

import com.talderex.frodo.baseproject.util.ApiUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AdCompatInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // 仅处理 business-type 为 ad 的请求
        if("ad".equals(originalRequest.headers().get("business-type"))){

            //移除 url 参数 apikey/udid/channel/os_rom
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            // removeAllQueryParameters deletes every occurrence of the name, so repeated
            // parameters are all removed, and a missing parameter is simply a no-op.
            urlBuilder.removeAllQueryParameters("apikey");
            urlBuilder.removeAllQueryParameters("udid");
            urlBuilder.removeAllQueryParameters("channel");
            urlBuilder.removeAllQueryParameters("os_rom");

            // 移除 header business-type
            Headers.Builder builder = originalRequest.headers().newBuilder();
            builder.removeAll("User-Agent");
            // set after removeAll leaves exactly one User-Agent header, carrying the API key.
            builder.set("User-Agent", ApiUtils.getApiKey());
            builder.removeAll("business-type");

            // Request is immutable, so the rebuilt copy replaces the local reference, and that
            // copy is the request proceeded below.
            originalRequest = originalRequest.newBuilder()
                    .headers(builder.build())
                    .url(urlBuilder.build())
                    .build();
        }

        return chain.proceed(originalRequest);
    }
}
