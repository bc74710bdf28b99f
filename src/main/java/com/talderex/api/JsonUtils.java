package com.talderex.api;

import com.google.gson.JsonObject;

/**
 * The old API client's shared Gson and JsonParser: the ad client's.
 */
public class JsonUtils extends com.talderex.ad.api.JsonUtils {

    /** Parses a JSON object text, as the API's replies are. */
    public static JsonObject parserJson(String json) {
        return getJsonParser().parse(json).getAsJsonObject();
    }
}
