/*
 * Lazily created singleton that holds the shared HTTP client, the ZenoClient and queued requests.
 * submit queues requests until flushPending first runs. flushPending enqueues the queued ones in
 * submission order, clears the list and marks the object ready, after which submit enqueues at
 * once. pendingRequests must be set before submit or flushPending, and zenoClient before
 * setAccessToken or cancel, since neither is assigned here.
 */
package com.talderex.frodo.network;

import android.content.Context;

import com.talderex.zeno.ZenoClient;
import com.talderex.zeno.ZenoConfig;

import java.util.List;

import okhttp3.OkHttpClient;

public class FrodoApi {
    private static FrodoApi instance;

    public Context context;

    public List<HttpRequest> pendingRequests;

    public OkHttpClient client;

    public ZenoConfig zenoConfig;

    public ZenoClient zenoClient;

    public DefaultErrorListener errorListener;

    private boolean ready;

    private FrodoApi() {
    }

    public static FrodoApi getInstance() {
        if (instance == null) {
            instance = new FrodoApi();
        }
        return instance;
    }

    public final void setAccessToken(String accessToken) {
        // Holding the same lock as submit and flushPending means queued requests get the new token
        // before a flush can enqueue them.
        synchronized (this) {
            zenoClient.accessToken = accessToken;
            if (pendingRequests != null) {
                for (HttpRequest request : pendingRequests) {
                    request.accessToken = accessToken;
                }
            }
        }
    }

    public final synchronized void submit(HttpRequest request) {
        if (!ready) {
            pendingRequests.add(request);
        } else {
            request.enqueue();
        }
    }

    public final void flushPending() {
        synchronized (this) {
            if (!ready) {
                ready = true;
                for (HttpRequest request : pendingRequests) {
                    request.enqueue();
                }
                pendingRequests.clear();
            }
            ready = true;
        }
    }

    public final void addRequest(HttpRequest request) {
        submit(request);
    }

    public final void cancel(Object tag) {
        zenoClient.cancel(tag);
    }

    public final void cancelRequests(Object tag) {
        cancel(tag);
    }
}
