/*
 * The API is started with OlderScreens.startApi before each test, so the provider is dropped
 * before the screen is built. It is stopped with LocalApi.stop afterwards. The single test builds
 * TicketsActivity and polls until the local API's order for "The Lighthouse Keeper" shows.
 */
package com.talderex.movie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ticket orders screen lists the user's orders: the movie and when its show is. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrdersTest {
    /**
     * The port is set in setUp and used in tearDown to stop the same API.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // This only stops the API; the provider is not dropped here.
        LocalApi.stop(port);
    }

    @Test
    public void listsTheUsersOrders() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class);
        intent.putExtra("option", -1);
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        View root = tickets.getWindow().getDecorView();
        // The orders load on another thread, so the movie title is polled for before the other
        // texts are checked.
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.shows(root, "19:30"));
        // No retry label may show, since a failed load would show it.
        assertFalse(BaseScreens.shows(root, tickets.getString(R.string.retry)));
    }
}
