package com.talderex.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The old API client's shared Gson and JsonParser.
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

    /** Parses a JSON object text, as the API's replies are. */
    public static JsonObject parserJson(String json) {
        return JSON_PARSER.parse(json).getAsJsonObject();
    }
}
