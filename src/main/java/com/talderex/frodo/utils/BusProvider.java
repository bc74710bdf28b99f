package com.talderex.frodo.utils;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

public final class BusProvider {

    public static class BusEvent {
        public int type;
        public Bundle extras;

        public BusEvent(int type, Bundle extras) {
            this.type = type;
            this.extras = extras;
        }

    }

    /**
     * Every caller gets EventBus's default instance, so all share one bus.
     */
    public static EventBus getBus() {
        return EventBus.getDefault();
    }

}
