package com.talderex.frodo.image.util;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user's id as a cookie to image requests; the app says who is signed in.
 */
public abstract class CookieInterceptor implements Interceptor {

    public abstract boolean isLogin();

    public abstract String getUserId();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isLogin()) {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId) && request.header("Cookie") == null) {
                request = request.newBuilder().header("Cookie", "uid=" + userId).build();
            }
        }
        return chain.proceed(request);
    }
}
