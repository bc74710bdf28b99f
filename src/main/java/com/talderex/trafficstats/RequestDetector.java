/*
 * OkHttp interceptor that, while the traffic panel is enabled, keeps the most recent 100 requests
 * as text lines in a shared singleton; getRecords reads them and clear empties them.
 */
package com.talderex.trafficstats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that records the requests the app sends (url and response size), so the
 * debug traffic panel can list them.
 */
public class RequestDetector implements Interceptor {

    public static final RequestDetector INSTANCE = new RequestDetector();

    private static final int MAX_RECORDS = 100;

    private final List<String> mRecords = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Records after proceed, so only calls that got a response appear; an IOException passes
        // through and nothing is recorded.
        Response response = chain.proceed(request);
        if (TrafficPanelHelper.isEnabled()) {
            long size = response.body() != null ? response.body().contentLength() : -1;
            record(request.method() + " " + request.url() + " " + size);
        }
        return response;
    }

    synchronized void record(String line) {
        // A full list drops its oldest line first, so at most 100 lines are kept.
        if (mRecords.size() >= MAX_RECORDS) {
            mRecords.remove(0);
        }
        mRecords.add(line);
    }

    public synchronized List<String> getRecords() {
        // Returns a copy, so callers can read it while other threads keep recording.
        return new ArrayList<>(mRecords);
    }

    synchronized void clear() {
        mRecords.clear();
    }
}
