package com.talderex.frodo.utils;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

public final class BusProvider {

    public static class BusEvent {
        public int type;
        public Bundle extras;
        /** The type, under the other names readers use. */
        public int eventId, id, what;
        /** The extras, under the other name readers use. */
        public Bundle data;

        public BusEvent(int type, Bundle extras) {
            this.type = type;
            this.extras = extras;
            this.eventId = type;
            this.id = type;
            this.what = type;
            this.data = extras;
        }

    }

    /**
     * Every caller gets EventBus's default instance, so all share one bus.
     */
    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return getBus();
    }

}
