/*
 * Builds the ticket screen in two ways: from an Order extra that Gson parses from inline JSON, or
 * from the orders list served by a local API. The inline orders differ in status. An issued one
 * fills two text views from its verify_code_detail entry. A refunding one is checked through its
 * rebuy button. The last test opens the ticket screen from the intent that a row click started.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;
import com.talderex.movie.TicketsActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ticket order of the orders list opens here; without an order the screen closes. An issued
 * order with one named code shows that code under its name; a failed one offers to buy again.
 * The user's issued order of the local API opens from the orders list with its code and seats.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    @Test
    public void closesWithoutAnOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
        // Only create() runs, which is enough for a screen that finishes when the order extra is
        // missing.
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).create().get();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void showsTheCodeOfAnIssuedTicket() {
        // The status value selects the issued-ticket layout; the single verify_code_detail entry
        // supplies both the code and its label.
        Order order = new Gson().fromJson("{\"id\":\"1\",\"status\":\"ORDER_ISSUE_SUCCESS\",\"amount\":70,"
                + "\"seats\":[\"5:12\"],\"verify_code_detail\":[{\"name\":\"取票码\",\"value\":\"123456\"}],"
                + "\"schedule\":{\"time\":\"2014-05-01 19:30:00\",\"subject\":{\"id\":\"1292052\",\"title\":\"Movie\"},"
                + "\"site\":{\"id\":\"1\",\"title\":\"Cinema\"},\"hall\":{\"title\":\"Hall 1\"}}}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
        assertEquals("123456", ((TextView) activity.findViewById(R.id.tv_ticket_verify_code)).getText().toString());
        // The label comes from the entry's name, not from a fixed resource string.
        assertEquals("取票码", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aFailedOrderOffersToBuyAgain() {
        // The status ORDER_ISSUE_FAIL_AND_BE_REFUNDING selects the branch with the rebuy button;
        // this order has no verify codes.
        Order order = new Gson().fromJson("{\"id\":\"1\",\"status\":\"ORDER_ISSUE_FAIL_AND_BE_REFUNDING\","
                + "\"amount\":70,\"seats\":[\"5:12\"],\"schedule\":{\"time\":\"2014-05-01 19:30:00\","
                + "\"subject\":{\"id\":\"1292052\",\"title\":\"Movie\"},\"site\":{\"id\":\"1\","
                + "\"title\":\"Cinema\"},\"hall\":{\"title\":\"Hall 1\"}}}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_rebuy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketCinemasActivity.class.getName(), started.getComponent().getClassName());
        // The schedule's subject id, 1292052, is passed on as "mid", so the cinemas screen opens
        // for that movie.
        assertEquals("1292052", started.getStringExtra("mid"));
    }

    @Test
    public void opensTheIssuedOrderOfTheOrdersList() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class);
        intent.putExtra("option", -1);
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        View root = tickets.getWindow().getDecorView();
        // The list fills asynchronously from the local API; seeing the movie title shows that the
        // rows have arrived.
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "The Lighthouse Keeper"));
        ListView list = BaseScreens.find(root, ListView.class);
        // A click on row 0 starts the ticket screen for that order, which is then opened from the
        // recorded intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TicketActivity ticket = BaseScreens.open(shadowOf(tickets).getNextStartedActivity(), TicketActivity.class);
        assertEquals("8342 1177", ((TextView) ticket.findViewById(R.id.tv_ticket_verify_code)).getText().toString());
        // The seat text is built with the same format string and the values "2" and "3" that the
        // local API's order holds.
        assertEquals(true, BaseScreens.shows(ticket, ticket.getString(R.string.select_seats, "2", "3")));
        LocalApi.stop(port);
    }
}
