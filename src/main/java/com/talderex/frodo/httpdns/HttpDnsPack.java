/*
 * Holds one HTTP DNS answer for a host, read with Gson: network details, when the request was
 * made, and the returned IP addresses with their TTLs. isValid needs a host and at least one IP,
 * and isExpire uses the shortest TTL to decide when the answer should be refreshed.
 */
package com.talderex.frodo.httpdns;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HttpDnsPack {

    public String host;

    @SerializedName(value = "device_ip")
    public String deviceIp;

    @SerializedName(value = "network_id")
    public String networkId;

    @SerializedName(value = "network_type")
    public String networkType;

    @SerializedName(value = "network_name")
    public String networkName;

    /**
     * Milliseconds, since isExpire compares it with System.currentTimeMillis.
     */
    @SerializedName(value = "request_time")
    public long requestTime;

    @SerializedName(value = "raw_result")
    public String rawResult;

    public IP[] ips;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("HttpDnsPack{ \n");
        builder.append("\thost:").append(host).append("\n");
        builder.append("\tdevice_ip:").append(deviceIp).append("\n");
        builder.append("\tnetwork_type:").append(networkType).append("\n");
        builder.append("\tnetwork_id:").append(networkId).append("\n");
        builder.append("\tnetwork_name:").append(networkName).append("\n");
        builder.append("\traw_result:").append(rawResult).append("\n");

        builder.append("}\n");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HttpDnsPack)) {
            return false;
        }

        // Two answers count as equal when host and network name match, whatever their IPs or
        // times.
        return TextUtils.equals(host, ((HttpDnsPack) obj).host)
                && TextUtils.equals(networkName, ((HttpDnsPack) obj).networkName);
    }

    public boolean isValid() {
        return host != null && ips != null && ips.length > 0;
    }

    /**
     * An invalid answer counts as expired. Otherwise it expires after three quarters of the
     * shortest TTL: with TTLs 600 and 300 the limit is 300 * 1000 * 3 / 4 = 225000 ms after
     * requestTime.
     */
    public boolean isExpire() {
        if (!isValid()) {
            return true;
        }

        int ttl = ips[0].ttl;
        for (int i = 1; i < ips.length; i++) {
            if (ips[i].ttl < ttl) {
                ttl = ips[i].ttl;
            }
        }

        long pastTime = (ttl * 1000 * 3) / 4;
        return System.currentTimeMillis() - requestTime > pastTime;
    }

    public static class IP {
        @SerializedName(value = "request_time")
        public long requestTime;
        public String ip;
        /**
         * Seconds, since isExpire multiplies it by 1000 to compare with milliseconds.
         */
        public int ttl;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("IP { \n");
            builder.append("\tip:").append(ip).append("\n");
            builder.append("\tttl:").append(ttl).append("\n");

            builder.append("}\n");
            return builder.toString();
        }
    }
}
