/*
 * Holds one shared Gson, built lazily from a GsonBuilder with complex map key serialization
 * enabled, and lets callers add type adapters to that builder first. getGson builds the instance
 * once and caches it. Adapters registered after its first call therefore stay in the builder, and
 * the returned Gson never uses them.
 */
package com.talderex.frodo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonHelper {
    private static Gson gson;
    private static GsonBuilder gsonBuilder;

    public static Gson getGson() {
        if (gson == null) {
            if (gsonBuilder == null) {
                gsonBuilder = createGsonBuilder();
            }
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static void registerTypeAdapter(Type type, Object typeAdapter) {
        if (gsonBuilder == null) {
            gsonBuilder = createGsonBuilder();
        }
        registerTypeAdapter(gsonBuilder, type, typeAdapter);
    }

    private static GsonBuilder createGsonBuilder() {
        // enableComplexMapKeySerialization writes maps whose keys serialize to JSON objects or
        // arrays as arrays of key and value pairs, instead of using each key's toString.
        return new GsonBuilder().enableComplexMapKeySerialization();
    }

    /**
     * Registers through GsonBuilder.registerTypeAdapter, which accepts a JsonSerializer,
     * JsonDeserializer, InstanceCreator or TypeAdapter and throws IllegalArgumentException for
     * anything else.
     */
    private static void registerTypeAdapter(GsonBuilder builder, Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
    }

}
