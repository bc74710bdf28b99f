package com.talderex.frodo.httpdns.internal;

import android.content.Context;
import android.util.Log;

import com.talderex.frodo.httpdns.HttpDnsPack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resolved addresses in memory, one pack per host; a newer pack replaces the older one.
 */
public class HttpDnsCacheManager {
    private final ConcurrentHashMap<String, HttpDnsPack> cache = new ConcurrentHashMap<>();

    public HttpDnsCacheManager(Context context) {
    }

    /** Stores a valid pack under its host; others are ignored. */
    public void setData(HttpDnsPack pack) {
        if (pack == null || !pack.isValid()) {
            return;
        }
        cache.put(pack.host, pack);
        if (Constants.LOG) {
            Log.d("HttpDns", "cache " + pack);
        }
    }

    /** The cached pack of the host, expired or not, or null. */
    public HttpDnsPack resolveIP(String host) {
        return host == null ? null : cache.get(host);
    }

    public List<HttpDnsPack> getMemoryCache() {
        return new ArrayList<>(cache.values());
    }
}
