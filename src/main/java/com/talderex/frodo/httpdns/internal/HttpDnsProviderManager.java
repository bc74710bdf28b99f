package com.talderex.frodo.httpdns.internal;

import android.content.Context;
import android.util.Log;

import com.talderex.frodo.httpdns.HttpDnsPack;
import com.talderex.frodo.utils.NetworkUtils;

import java.net.InetAddress;

import okhttp3.OkHttpClient;

/**
 * Asks for a host's addresses. No http dns service is reachable from this build, so the addresses
 * come from the system resolver, packed with the default TTL and the current network.
 */
public class HttpDnsProviderManager {
    private final OkHttpClient client;
    private HttpDnsIntercept intercept;

    public HttpDnsProviderManager(Context context, OkHttpClient client) {
        this.client = client;
    }

    public void updateIntercept(HttpDnsIntercept intercept) {
        this.intercept = intercept;
    }

    /**
     * Blocking; null when the host is intercepted or cannot be resolved.
     */
    public HttpDnsPack requestDns(Context context, String host) {
        if (host == null || (intercept != null && intercept.intercept(host))) {
            return null;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            long now = System.currentTimeMillis();
            HttpDnsPack pack = new HttpDnsPack();
            pack.host = host;
            pack.requestTime = now;
            pack.networkType = context == null ? null : NetworkUtils.getNetworkType(context);
            pack.ips = new HttpDnsPack.IP[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                HttpDnsPack.IP ip = new HttpDnsPack.IP();
                ip.ip = addresses[i].getHostAddress();
                ip.ttl = Constants.DEFAULT_TTL;
                ip.requestTime = now;
                pack.ips[i] = ip;
            }
            return pack;
        } catch (Exception e) {
            if (Constants.LOG) {
                Log.d("HttpDns", "requestDns failed, host=" + host, e);
            }
            return null;
        }
    }
}
