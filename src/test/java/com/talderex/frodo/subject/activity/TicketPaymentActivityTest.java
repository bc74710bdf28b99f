/*
 * Listens on the shared event bus while TicketPaymentActivity runs, storing the data bundles of
 * the failure event and of event 1079 in fields that the tests then read. One test opens the pay
 * route for an order the API lacks and waits for the page to close. The other signs in and books a
 * seat through the API to get a real order id, then waits for event 1079.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A ticket's pay link opens the payment page, which fetches the order; an order the API doesn't
 * have (the local API sells no tickets) is reported as a failed payment (event 5149) and the page
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPaymentActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();
    private Bundle failed;
    private Bundle paid;

    /**
     * The bus calls this for each BusEvent posted while this instance is registered; only the last
     * bundle of each of the two types is kept, and other types are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 5149) {
            failed = event.data;
        } else if (event.type == 1079) {
            paid = event.data;
        }
    }

    @Before
    public void setUp() throws Exception {
        BusProvider.getBus().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from receiving events posted during later tests.
        BusProvider.getBus().unregister(this);
    }

    @Test
    public void unknownOrderIsReportedAsFailedAndCloses() throws Exception {
        TicketPaymentActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/ticket/101/pay/9001/pay?method=alipay"),
                TicketPaymentActivity.class);

        BaseScreens.waitUntil(page::isFinishing);
        assertEquals("9001", failed.getString("key_payment_id"));
        assertTrue(failed.containsKey("message"));
    }

    @Test
    public void aReadyOrderReachesAlipayWhichAnswersUnpaid() throws Exception {
        BaseScreens.signIn();
        // Pulls the first seat_ids entry out of the raw JSON with a regex, so a body containing
        // "seat_ids":["A1","A2"] yields A1. If nothing matches, replaceAll returns the whole body
        // unchanged.
        String seat = BaseScreens.api(api.port(), "movie/ticket/s1").replaceAll("(?s).*?\"seat_ids\":\\[\"([^\"]+)\".*", "$1");
        // Takes the id only when the body starts with {"id":"…"; the \w+ group stops at the
        // closing quote.
        String order = BaseScreens.api(api.port(), "POST", "movie/orders", "schedule_id=s1&seats=" + seat)
                .replaceAll("(?s)^\\{\"id\":\"(\\w+)\".*", "$1");
        TicketPaymentActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/ticket/101/pay/" + order + "/pay?method=alipay"),
                TicketPaymentActivity.class);

        BaseScreens.waitUntil(() -> paid != null);
        assertEquals("6001", paid.getString("key_payment_result"));
        // Reads the order back from the API afterwards to confirm it is still ready to pay.
        assertTrue(BaseScreens.api(api.port(), "movie/order/" + order).contains("ORDER_READY_TO_PAY"));
    }
}
