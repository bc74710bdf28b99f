package com.talderex.zeno.transformer;

import com.google.gson.Gson;
import com.talderex.zeno.ZenoResponse;

import java.lang.reflect.Type;

/**
 * Parses the JSON response body into the requested type. A Void type or an empty body gives null.
 */
public class GsonTransformer<T> extends ZenoTransformer<T> {
    final Gson gson;
    final Type type;

    public GsonTransformer(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T transform(ZenoResponse response) throws Exception {
        if (type == null || type == Void.class || type == void.class) {
            response.getBodyString();
            return null;
        }
        if (type == String.class) {
            return (T) response.getBodyString();
        }
        return gson.fromJson(response.getReader(), type);
    }
}
