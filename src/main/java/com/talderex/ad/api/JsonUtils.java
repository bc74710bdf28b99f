/*
 * One Gson and one JsonParser are created at class load and handed out by the two getters, so the
 * ad module shares them instead of building new ones per call.
 */
package com.talderex.ad.api;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * The ad module's shared Gson and JsonParser.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private static final JsonParser JSON_PARSER = new JsonParser();

    public static Gson getGson() {
        return GSON;
    }

    public static JsonParser getJsonParser() {
        return JSON_PARSER;
    }
}
