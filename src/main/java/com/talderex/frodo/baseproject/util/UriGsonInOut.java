/*
 * Gson adapter that writes an android Uri as its toString() string and reads it back with
 * Uri.parse.
 */
package com.talderex.frodo.baseproject.util;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriGsonInOut implements JsonDeserializer, JsonSerializer {
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Uri uri = (Uri) src;
        return new JsonPrimitive(uri.toString());
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Uri.parse(json.getAsString());
    }
}
