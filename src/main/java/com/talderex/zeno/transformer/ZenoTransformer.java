package com.talderex.zeno.transformer;

import com.talderex.zeno.ZenoResponse;

/**
 * Turns a successful response into the value handed to the request's callback.
 */
public abstract class ZenoTransformer<T> {
    public abstract T transform(ZenoResponse response) throws Exception;
}
