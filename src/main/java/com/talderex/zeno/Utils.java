/*
 * Lazily creates one shared Gson from ZenoHelper and one ZenoClient with a null config. The
 * synchronized getters make concurrent first calls still produce a single instance of each.
 */
package com.talderex.zeno;

import com.google.gson.Gson;

public final class Utils {
    private static Gson gson;
    private static ZenoClient client;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = ZenoHelper.createGson();
        }
        return gson;
    }

    public static synchronized ZenoClient getClient() {
        if (client == null) {
            client = new ZenoClient((ZenoConfig)null);
        }
        return client;
    }

}
