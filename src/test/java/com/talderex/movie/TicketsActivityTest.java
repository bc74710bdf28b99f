/*
 * Two tests build TicketsActivity with an "option" of -1 and start no local API. One checks that
 * the screen's content fragment is a TicketsFragment; the other polls until the retry label shows.
 */
package com.talderex.movie;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.fragment.TicketsFragment;

/**
 * After an expired order the payment screen opens the ticket orders: the screen hosts the orders list.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest {

    @Test
    public void showsItsTicketsFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class);
        intent.putExtra("option", -1);
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        // The fragment is looked up right after setup in android.R.id.content, so the screen has
        // to add it there while it is created.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TicketsFragment);
    }

    @Test
    public void aFailedFirstLoadOffersARetry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class);
        intent.putExtra("option", -1);
        // no API answers here, so the first page fails
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        // Without an answer the first page fails, and the test passes once the retry text shows.
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, activity.getString(R.string.retry)));
    }
}
