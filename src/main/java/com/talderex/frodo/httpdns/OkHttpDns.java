/*
 * Resolves a host for OkHttp by asking the system DNS first and, when the manager is enabled,
 * putting HTTP DNS addresses ahead of the system ones.
 */
package com.talderex.frodo.httpdns;

import android.util.Log;

import com.talderex.frodo.httpdns.internal.Constants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private final HttpDnsManager httpDns;

    public OkHttpDns(HttpDnsManager httpDns) {
        this.httpDns = httpDns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        if (Constants.LOG) {
            Log.d("HttpDns", "OkHttpDns lookup, hostname=" + hostname);
        }

        List<InetAddress> result = new ArrayList<>();
        // A failed system lookup is only printed and leaves the list empty, so with HTTP DNS
        // disabled an empty list is returned instead of an exception.
        try {
            result = Dns.SYSTEM.lookup(hostname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpDns.isEnable()) {
            // getHostIp returns null on a cache miss, so the first lookup of a host gets only the
            // system addresses.
            return mergeIpList(httpDns.getHostIp(hostname), result);
        } else {
            return result;
        }
    }

    private void dumpInetAddress(String title, List<InetAddress> addressList) {
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        for (InetAddress address : addressList) {
            builder.append(address.getHostAddress()).append(",");
        }
        Log.d("HttpDns", builder.toString());
    }

    /**
     * HTTP DNS addresses come first in their given order, then system addresses not already
     * present: HTTP [A, B] and system [B, C] give [A, B, C]. An UnknownHostException from
     * getByName passes out of lookup.
     */
    private List<InetAddress> mergeIpList(HttpDnsPack.IP[] httpDnsResult, List<InetAddress> systemDns)
            throws UnknownHostException {
        if (httpDnsResult == null || httpDnsResult.length <= 0) {
            return systemDns;
        }

        List<InetAddress> serversList = new ArrayList<>();
        for (HttpDnsPack.IP ip : httpDnsResult) {
            serversList.add(InetAddress.getByName(ip.ip));
        }

        if (systemDns != null) {
            for (InetAddress inetAddress : systemDns) {
                if (!serversList.contains(inetAddress)) {
                    serversList.add(inetAddress);
                }
            }
        }

        if (Constants.LOG) {
            dumpInetAddress("OkHttpDns mergeIpList, dns result:", serversList);
        }
        return serversList;
    }
}
