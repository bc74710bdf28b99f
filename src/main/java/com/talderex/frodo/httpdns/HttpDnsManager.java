/*
 * Resolves host names through an HTTP DNS provider, with a cache in front, for one process-wide
 * instance. init must run first: it creates the cache manager, the provider manager and the map of
 * pending requests, which later calls use without checks. Lookups only happen when the switch set
 * by enable is on and the host is in the list from setHttpDnsHosts. getHostIp answers from the
 * cache while an entry is not expired; otherwise it starts one background request per host,
 * returns null, and the result fills the cache for later lookups. OkHttpDns wraps this manager so
 * OkHttp can use it.
 */
package com.talderex.frodo.httpdns;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.httpdns.internal.Constants;
import com.talderex.frodo.httpdns.internal.HttpDnsCacheManager;
import com.talderex.frodo.httpdns.internal.HttpDnsIntercept;
import com.talderex.frodo.httpdns.internal.HttpDnsProviderManager;
import com.google.gson.Gson;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskFactory;
import com.mcxiaoke.next.task.TaskFuture;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Http Dns 管理类
 */
public class HttpDnsManager {

    /**
     * Read by getHostIpFromCache and written by background requests and by updateHttpDns.
     */
    private HttpDnsCacheManager mCacheManager;
    /**
     * Off by default; while false, no cached answer is returned and no request is started.
     */
    private boolean mEnable = false;
    /**
     * Stays null until setHttpDnsHosts gets a non-empty array, and until then isValidHost returns
     * false for every host.
     */
    private String[] mValidHosts;
    private Context mContext;
    private HttpDnsProviderManager mProviderManager;
    /**
     * Maps a host to its running request task; the entry is removed when the task finishes, so a
     * later miss can start a new request.
     */
    private ConcurrentHashMap<String, TaskFuture> mRequestDnsTaskMap;
    private static HttpDnsManager Instance;
    private Gson mGson;

    private HttpDnsManager() {

    }

    public static HttpDnsManager getInstance() {
        if (Instance == null) {
            Instance = new HttpDnsManager();
        }
        return Instance;
    }

    /**
     * Each manager is created only when still null, so a second call keeps the first call's cache
     * manager, provider manager and OkHttp client and only updates mContext and the log flag.
     */
    public void init(Context context, OkHttpClient client, boolean enableLog) {
        if (enableLog) {
            Log.d("HttpDns", "init HttpDnsManager");
        }

        mContext = context.getApplicationContext();
        Constants.LOG = enableLog;

        if (mCacheManager == null) {
            mCacheManager = new HttpDnsCacheManager(context);
        }

        if (mProviderManager == null) {
            mProviderManager = new HttpDnsProviderManager(context, client);
        }

        if (mRequestDnsTaskMap == null) {
            mRequestDnsTaskMap = new ConcurrentHashMap<>();
        }
    }

    public void setGson(Gson gson) {
        this.mGson = gson;
    }

    /**
     * Returns the Gson given to setGson, or creates a default one under the lock on first use.
     */
    public Gson getGson() {
        synchronized (this) {
            if (mGson == null) {
                mGson = new Gson();
            }
            return mGson;
        }
    }

    public void enableLog(boolean enableLog) {
        Constants.LOG = enableLog;
    }

    /**
     * Has no effect before init, since the provider manager does not exist yet.
     */
    public void setHttpDnsIntercept(HttpDnsIntercept intercept) {
        if (mProviderManager != null) {
            mProviderManager.updateIntercept(intercept);
        }
    }

    /**
     * 返回一个 OkHttp 的 Dns 实现类, 以便替换 OkHttp 的默认 Dns
     * @return Dns
     */
    public Dns getOkHttpDns() {
        // A new wrapper is returned on each call, and every wrapper reads from this one manager.
        return new OkHttpDns(this);
    }

    /**
     * HttpDns 功能的总开关
     */
    public void enable(boolean enable) {
        mEnable = enable;
        if (Constants.LOG) {
            Log.d("HttpDns", "enable http dns=" + enable);
        }
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * 设置可以使用 HttpDns 功能的域名
     */
    public void setHttpDnsHosts(String[] hosts) {
        // A null or empty array leaves the previous list unchanged; otherwise the list is replaced
        // by a copy, so later edits to the caller's array do not change it.
        synchronized (this) {
            if (hosts == null || hosts.length <= 0) {
                return;
            }
            mValidHosts = new String[hosts.length];
            System.arraycopy(hosts, 0, mValidHosts, 0, hosts.length);

            if (Constants.LOG) {
                Log.d("HttpDns", "setHttpDnsHosts, hosts");
                Log.d("HttpDns", "=====================================");
                for (String host : mValidHosts) {
                    Log.d("HttpDns", "host=" + host);
                }
                Log.d("HttpDns", "=====================================");
            }
        }
    }

    @Deprecated
    public void preLoadHttpDns(String[] httpDnsHosts) {
        this.setHttpDnsHosts(httpDnsHosts);
    }

    /**
     * Matches whole strings only: with "host.a" in the list, "sub.host.a" is not valid.
     */
    public boolean isValidHost(String host) {
        synchronized (this) {
            if (mValidHosts != null) {
                for (String item : mValidHosts) {
                    if (TextUtils.equals(item, host)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public String[] getValidHosts() {
        return mValidHosts;
    }

    public HttpDnsPack syncLoadHttpDns(String host) {
        // Runs the provider request on the calling thread and does not store the result in the
        // cache; returns null before init.
        return mProviderManager != null ? mProviderManager.requestDns(mContext, host) : null;
    }

    /**
     * Writes straight to the cache without checking the switch or the host list.
     */
    public void updateHttpDns(HttpDnsPack httpDnsPack) {
        if (mCacheManager != null) {
            mCacheManager.setData(httpDnsPack);
        }
    }

    /**
     * Returns null when disabled or when the host is not listed; otherwise it returns whatever the
     * cache holds, which may be null or expired.
     */
    public HttpDnsPack getHostIpFromCache(String host) {
        if (!isEnable()) {
            return null;
        }

        if (!isValidHost(host)) {
            if (Constants.LOG) {
                Log.d("HttpDns", "getHostIpFromCache, not valid host, host=" + host);
            }
            return null;
        }

        return mCacheManager.resolveIP(host);
    }

    /**
     * Returns cached IPs while they are fresh. On a miss or an expired entry it starts a
     * background request and returns null, so the first lookup of a host gets null and later
     * lookups get the fetched IPs.
     */
    public HttpDnsPack.IP[] getHostIp(String host) {
        HttpDnsPack httpDnsPack = getHostIpFromCache(host);

        if (httpDnsPack != null && !httpDnsPack.isExpire()) {
            if (Constants.LOG) {
                dumpHttpDnsAddress("OkHttpDns getHostIp, ip:", httpDnsPack.ips);
            }
            return httpDnsPack.ips;
        }

        requestHostIpFromDnsProvider(host);
        return null;
    }

    private void dumpHttpDnsAddress(String title, HttpDnsPack.IP[] ips) {
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        for (HttpDnsPack.IP ip : ips) {
            builder.append(ip.ip).append(",");
        }
        Log.d("HttpDns", builder.toString());
    }

    public List<HttpDnsPack> getMemoryCache() {
        return mCacheManager.getMemoryCache();
    }

    @Deprecated
    public List<HttpDnsPack> getDatabaseCache() {
        // Always returns null.
        return null;
    }

    private void requestHostIpFromDnsProvider(final String host) {
        if (!isEnable()) {
            return;
        }

        if (!isValidHost(host)) {
            if (Constants.LOG) {
                Log.d("HttpDns", "requestHostIpFromDnsProvider, not valid host, host=" + host);
            }
            return;
        }

        // A host with a task still pending gets no second request.
        TaskFuture taskFuture = mRequestDnsTaskMap.get(host);
        if (taskFuture != null) {
            Log.d("HttpDns", "requestHostIpFromDnsProvider, already has http dns request, host=" + host);
            return;
        } else {
            TaskBuilder<HttpDnsPack> taskBuilder = TaskBuilder.create(new Callable<HttpDnsPack>() {
                @Override
                public HttpDnsPack call() {
                    // Runs on the task's background thread, not on the thread that called
                    // getHostIp.
                    return mProviderManager.requestDns(mContext, host);
                }
            });

            taskBuilder.callback = new SimpleTaskCallback<HttpDnsPack>() {
                @Override
                public void onTaskSuccess(HttpDnsPack result, Bundle extras) {
                    // A null result leaves the cache as it was.
                    if (result != null) {
                        mCacheManager.setData(result);
                    }
                }

                @Override
                public void onTaskFinished(String id, Bundle extras) {
                    mRequestDnsTaskMap.remove(host);
                }
            };
            taskBuilder.caller = host;
            taskFuture = TaskFactory.create(taskBuilder);

            // The future is stored before start, so the map already holds it when the task
            // finishes and removes it.
            mRequestDnsTaskMap.put(host, taskFuture);
            taskFuture.start();
        }
    }

}
