/*
 * Glide factory that creates a new Base64ModelLoader on each build call; the loader holds no
 * fields, so teardown has nothing to release.
 */
package com.talderex.frodo.image.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public class Base64ModelLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {
    @Override
    public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiModelLoaderFactory) {
        return new Base64ModelLoader();
    }

    @Override
    public void teardown() {
    }
}
