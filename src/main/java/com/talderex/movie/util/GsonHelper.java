/*
 * Returns one shared Gson, built on first call and then reused, that leaves HTML characters
 * unescaped, writes null fields and handles only fields marked @Expose.
 */
package com.talderex.movie.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    private static Gson GSON;

    public static Gson getGson() {
        if (GSON == null)
            GSON = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls() // serialize null values of objects
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        return GSON;
    }
}
