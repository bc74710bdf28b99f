package com.talderex.zeno;

import java.util.Map;

/**
 * What every request of a client carries: the API key (client id), the device id, the rom name and
 * channel as common parameters, the user agent and common headers, query and form parameters.
 */
public class ZenoConfig {
    public final String host;
    public final String apiKey;
    public final String apiSecret;
    public final String udid;
    public final String userAgent;
    public final String osRom;
    public final String channel;
    public final Map<String, String> headers;
    public final Map<String, String> queryParams;
    public final Map<String, String> formParams;

    public ZenoConfig(String host, String apiKey, String apiSecret, String udid, String userAgent,
                      String osRom, String channel, Map<String, String> headers,
                      Map<String, String> queryParams, Map<String, String> formParams) {
        this.host = host;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.udid = udid;
        this.userAgent = userAgent;
        this.osRom = osRom;
        this.channel = channel;
        this.headers = headers;
        this.queryParams = queryParams;
        this.formParams = formParams;
    }

    /**
     * Holds the values until the config is made; the application fills it field by field.
     */
    public static class Builder {
        public String host;
        public String aesKey;
        public String aesIv;
        public String deviceId;
        public String userAgent;
        public String romName;
        public String market;
        public Map<String, String> headers;
        public Map<String, String> queryParams;
        public Map<String, String> formParams;
    }
}
