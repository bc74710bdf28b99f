/*
 * Holds a list of events in which every method locks on the keeper. getData builds the upload JSON
 * from a copy of the list while still holding that lock.
 */
package com.talderex.amonsul.store;

import android.content.Context;

import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.model.StatEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The events buffered in memory.
 */
public class EventDataKeeper {
    final Context context;
    private final List<StatEvent> events = new ArrayList<>();

    /**
     * Package-private, so only classes of the store package create keepers.
     */
    EventDataKeeper(Context context) {
        this.context = context;
    }

    public synchronized void add(StatEvent event) {
        events.add(event);
    }

    public synchronized int count() {
        return events.size();
    }

    public synchronized void clear() {
        events.clear();
    }

    /** The buffered events as the upload JSON. */
    public synchronized String getData() {
        return StatUtils.buildEventData(context, new ArrayList<>(events));
    }
}
