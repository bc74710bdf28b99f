/*
 * Claims Glide string models that start with "data:" and pairs each with a Base64DataFetcher,
 * keyed by the whole string so identical data strings share one cache key.
 */
package com.talderex.frodo.image.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public class Base64ModelLoader implements ModelLoader<String, ByteBuffer> {
    @Override
    public LoadData<ByteBuffer> buildLoadData(String model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new Base64DataFetcher(model));
    }

    @Override
    public boolean handles(String model) {
        return model.startsWith("data:");
    }

}
