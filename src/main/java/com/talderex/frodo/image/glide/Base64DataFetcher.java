/*
 * A Glide data fetcher for "data:" strings: it decodes the Base64 text after the first comma and
 * hands the bytes to the callback as a ByteBuffer, or reports a decode failure. Decoding happens
 * at once inside loadData.
 */
package com.talderex.frodo.image.glide;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.nio.ByteBuffer;

/**
 * Decodes the Base64 payload of a "data:[type];base64,..." string into bytes.
 */
public class Base64DataFetcher implements DataFetcher<ByteBuffer> {
    private final String model;

    public Base64DataFetcher(String model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
        try {
            int comma = model.indexOf(',');
            // The text after the first comma is decoded; with no comma, the whole model is
            // decoded. For "data:image/png;base64,aGk=" only "aGk=" is decoded, giving the two
            // bytes of "hi".
            String data = comma >= 0 ? model.substring(comma + 1) : model;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            callback.onDataReady(ByteBuffer.wrap(bytes));
        } catch (IllegalArgumentException e) {
            // Only a Base64 format error is turned into a load failure; other exceptions reach
            // Glide uncaught.
            callback.onLoadFailed(e);
        }
    }

    /**
     * There is nothing to release or stop, since loadData has already finished when it returns.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
