// Stand-in for the next-http library (not served): the description of one HTTP request (method,
// url, parameters, headers, progress listener) that zeno's client turns into an OkHttp call.
// Written from the app's callers (zeno).
package com.mcxiaoke.next.http;

import java.util.Map;

import okhttp3.HttpUrl;

public class NextRequest {
    public final HttpMethod method;
    public final String url;
    public final NextParams params;
    public ProgressListener progressListener;
    public boolean debug;
    /** The url with the query parameters given when the request was made; null for a bad url. */
    public final HttpUrl.Builder urlBuilder;

    public NextRequest(HttpMethod method, String url, NextParams params) {
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new NextParams();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        this.urlBuilder = parsed == null ? null : parsed.newBuilder();
        if (urlBuilder != null) {
            for (Map.Entry<String, String> entry : this.params.queries.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** Sets a header. */
    public NextRequest addHeader(String key, String value) {
        params.addHeader(key, value);
        return this;
    }

    /** Adds headers. */
    public NextRequest addHeaders(Map<String, String> headers) {
        params.headers.putAll(headers);
        return this;
    }

    /** Adds query parameters. */
    public NextRequest addQueries(Map<String, String> queries) {
        params.queries.putAll(queries);
        return this;
    }

    /** Adds form fields. */
    public NextRequest addForms(Map<String, String> forms) {
        params.forms.putAll(forms);
        return this;
    }

    /** The request's method. */
    public HttpMethod method() {
        return method;
    }

    public NextRequest setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public NextRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
