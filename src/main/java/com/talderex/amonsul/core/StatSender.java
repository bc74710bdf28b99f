/*
 * Contract for senders: canSend decides from the store and config whether an upload is worthwhile,
 * and send performs it. Most callers check canSend first; sendAppEvents calls send directly.
 */
package com.talderex.amonsul.core;

import android.content.Context;

import com.talderex.amonsul.network.NetWorker;
import com.talderex.amonsul.store.EventHandler;

/**
 * A Sender to send stat item
 */
public abstract class StatSender {
    protected boolean enabled = false;

    public abstract boolean canSend(Context context, EventHandler statHandler, StatConfig config);

    public abstract void send(Context context, EventHandler statHandler, NetWorker mNetWorker, SendCallback callback);

    public static interface SendCallback {
    }
}
