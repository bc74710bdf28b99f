/*
 * Sends requests aimed at one configured host to a different authority instead. The three fields
 * are fixed at construction. For each request, intercept compares the request's host exactly
 * against host. On a match it swaps in authority and, unless https is true, forces the http
 * scheme.
 */
package com.talderex.frodo.baseproject.network;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DebugInterceptor implements Interceptor {
    private String host;
    private String authority;
    private boolean https = false;

    public DebugInterceptor(String host, String authority, boolean https) {
        this.host = host;
        this.authority = authority;
        this.https = https;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();

        String requestHost = Uri.parse(url).getHost();
        // Only an exact host match is rewritten; any other URL is rebuilt through Uri with the
        // same value.
        if (TextUtils.equals(requestHost, host)) {
            if (!https) {
                builder.scheme("http");
            }
            // encodedAuthority replaces host and port together, so the configured authority may
            // include a port.
            builder.encodedAuthority(authority);
        }
        url = builder.build().toString();

        request = request.newBuilder()
                .url(url)
                .build();
        return chain.proceed(request);
    }
}
