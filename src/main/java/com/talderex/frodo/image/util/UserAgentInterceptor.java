/*
 * An OkHttp interceptor that copies each request and sets a User-Agent header and a udid header
 * from the values given at construction. A header is skipped when its value is null or empty.
 */
package com.talderex.frodo.image.util;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent, and the device id when given, with every request.
 */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;
    private final String deviceId;

    public UserAgentInterceptor(String userAgent) {
        // With this constructor no udid header is sent.
        this(userAgent, null);
    }

    public UserAgentInterceptor(String userAgent, String deviceId) {
        this.userAgent = userAgent;
        this.deviceId = deviceId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(userAgent)) {
            // header() replaces any User-Agent the request already carried, instead of adding a
            // second one.
            builder.header("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.header("udid", deviceId);
        }
        return chain.proceed(builder.build());
    }
}
