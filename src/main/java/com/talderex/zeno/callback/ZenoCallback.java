package com.talderex.zeno.callback;

import com.talderex.zeno.ZenoException;

/**
 * Result of an enqueued request, delivered on the main thread.
 */
public interface ZenoCallback<T> {
    void onSuccess(T response);

    void onFailure(ZenoException e);
}
