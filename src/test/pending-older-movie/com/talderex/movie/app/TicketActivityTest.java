package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ticket order of the orders list opens here; without an order the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    @Test
    public void closesWithoutAnOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
        assertEquals(true, activity.isFinishing());
    }
}
