package com.talderex.frodo.baseproject.interprocess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.utils.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * An event another process posts (as a broadcast) reaches the main process's bus once, with its
 * data; a broadcast without an event id is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainEventBusReceiverTest {
    private final List<BusProvider.BusEvent> heard = new ArrayList<>();

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.extras != null && "42".equals(event.extras.getString("id"))) {
            heard.add(event);
        }
    }

    @Test
    public void postedEventReachesTheBusOnce() {
        BusProvider.getBus().register(this);
        try {
            Bundle data = new Bundle();
            data.putString("id", "42");
            // the broadcast InterProcessUtils.postBusEvent sends from another process
            Intent broadcast = new Intent("douban.eventbus.action.postevent")
                    .putExtra("event_id", 1054).putExtra("event_data", data);
            new MainEventBusReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
            // one without an event id is dropped
            new MainEventBusReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("douban.eventbus.action.postevent").putExtra("event_data", data));
            ShadowLooper.idleMainLooper();
            assertEquals(1, heard.size());
            assertEquals(1054, heard.get(0).type);
            assertEquals("42", heard.get(0).extras.getString("id"));
        } finally {
            BusProvider.getBus().unregister(this);
        }
    }
}
