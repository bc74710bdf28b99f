/*
 * Bridges task queue results to a ZenoCallback. Success passes the raw result through. Failure is
 * turned into a ZenoException, logged when debugging, and offered to the client's ErrorHandler
 * before it reaches the callback.
 */
package com.talderex.zeno;

import android.os.Bundle;
import android.util.Log;

import com.talderex.zeno.callback.ErrorHandler;
import com.talderex.zeno.callback.ZenoCallback;
import com.mcxiaoke.next.task.SimpleTaskCallback;

class ZenoTaskCallback extends SimpleTaskCallback {
    final Async async;
    final ZenoCallback callback;
    final ZenoRequest request;

    ZenoTaskCallback(Async async, ZenoCallback callback, ZenoRequest request) {
        this.async = async;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onTaskSuccess(Object result, Bundle extras) {
      callback.onSuccess(result);
    }

    @Override
    public void onTaskFailure(final Throwable e, Bundle extras) {
        ZenoException zenoException;
        if (e instanceof ZenoException) {
            zenoException = (ZenoException) e;
        } else {
            zenoException = new ZenoException(e);
        }
        // Logs when any of the global, client or request debug flags is set.
        if (Zeno.isDebug() || async.client.debug || request.debug) {
            Log.w("Zeno", "enqueue " + zenoException + " " + request);
        }
        final ErrorHandler errorHandler = async.client.errorHandler;
        boolean deliverToUi = true;
        if (errorHandler != null) {
            // A handler that returns true consumes the error, and onFailure is skipped; with no
            // handler the callback always receives it.
            deliverToUi = !errorHandler.onError(zenoException);
        }
        if (deliverToUi) {
            callback.onFailure(zenoException);
        }
    }
}
