package com.talderex.rexxar.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson Rexxar uses for routes and for the data it hands to web pages.
 */
public class GsonHelper {

    private static Gson sGson;

    public static synchronized Gson getInstance() {
        if (sGson == null) {
            sGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return sGson;
    }

    public static Gson getGson() {
        return getInstance();
    }
}
