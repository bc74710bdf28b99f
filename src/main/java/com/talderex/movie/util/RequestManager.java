/*
 * Holds one lazily created RequestManager that exposes the Volley RequestQueue owned by OkVolley.
 * init must run before getRequestQueue, or the queue is still null.
 */
package com.talderex.movie.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.talderex.amonsul.MobileStat;
import com.talderex.volley.toolbox.OkVolley;

public class RequestManager {

    private static RequestManager sInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    public static RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    /**
     * Configures the shared OkVolley instance with the API credentials and the device id, then
     * caches its queue. It returns this so that the call can follow getInstance in a chain.
     */
    public synchronized RequestManager init(Context context, String api_key,
            String api_secret, String callback_url) {
        mContext = context;
        OkVolley.getInstance()
                .init(mContext, api_key, api_secret, callback_url)
                .setUdid(MobileStat.getDeviceId(mContext));
        mRequestQueue = OkVolley.getInstance().getRequestQueue();
        return this;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
