package com.talderex.frodo.baseproject.util;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the access token it was made with as a bearer Authorization header, unless the request
 * already has one. (Written by base-core for BaseProjectModuleApplication's image client.)
 */
public class TokenInterceptor implements Interceptor {
    private final String accessToken;

    public TokenInterceptor(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(accessToken) && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
        }
        return chain.proceed(request);
    }
}
