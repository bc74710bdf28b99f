/*
 * Wraps one EventDataKeeper and forwards add, count, clear and getEventsData to it. Each forwarded
 * call locks on its own, so a sequence such as count then getEventsData is not atomic.
 */
package com.talderex.amonsul.store;

import android.content.Context;

import com.talderex.amonsul.model.StatEvent;

/**
 * A store of one kind of events, buffered in memory until sent.
 */
public class EventHandler {
    public final Context context;
    public final EventDataKeeper eventKeeper;

    public EventHandler(Context context) {
        // Prefers the application context, so the handler holds no shorter-lived context such as
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.eventKeeper = new EventDataKeeper(this.context);
    }

    public void add(StatEvent event) {
        eventKeeper.add(event);
    }

    public int count() {
        return eventKeeper.count();
    }

    public void clear() {
        eventKeeper.clear();
    }

    public String getEventsData() {
        return eventKeeper.getData();
    }
}
