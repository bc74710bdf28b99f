package com.talderex.zeno;

import com.talderex.zeno.callback.ZenoCallback;

/**
 * A request bound to the caller that owns it; cancelling the caller's requests cancels it.
 */
public class ZenoCaller<T> {
    final ZenoRequest<T> request;
    final Object tag;

    ZenoCaller(ZenoRequest<T> request, Object tag) {
        this.request = request;
        this.tag = tag;
    }

    public final ZenoRequest<T> enqueue(ZenoCallback<T> callback) {
        return request.submit(callback, tag);
    }
}
