/*
 * Each test builds PaymentActivity with an Order under the "com.talderex.movie.ticket.Order"
 * extra. The first test makes that order from JSON with Gson and starts no server. The other two
 * start the local API, sign in through the OAuthDataProvider singleton and have it create an order
 * for show s2, so the order exists on the API before the screen opens. The last test stops the API
 * and then hands the screen a payment result.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talderex.frodo.baseproject.BaseScreens;

import com.talderex.model.in.movie.Order;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seat picker hands its new order to the payment screen, which opens as the order payment;
 * its cancel button cancels the order; an order check that can't reach the server leaves the
 * retry dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void opensAsTheOrderPayment() {
        // Gson fills Order from this JSON: two seats, an amount of 70 and a schedule with its
        // movie, cinema and hall.
        Order order = new Gson().fromJson("{\"id\":\"1\",\"amount\":70,\"phone\":\"13800000000\","
                + "\"seats\":[\"5:12\",\"5:13\"],\"schedule\":{\"time\":\"2014-05-01 19:30:00\","
                + "\"version\":\"3D\",\"language\":\"English\",\"duration\":120,"
                + "\"subject\":{\"id\":\"1292052\",\"title\":\"Movie\"},\"site\":{\"id\":\"1\","
                + "\"title\":\"Cinema\"},\"hall\":{\"title\":\"Hall 1\"}}}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.confirm_order_pay), activity.getTitle().toString());
        // Eight is the child count the ticket layout gets for this order.
        assertEquals(8, ((ViewGroup) activity.findViewById(R.id.pay_ticket_lay)).getChildCount());
        // each way to pay is a button with its word
        assertTrue(BaseScreens.shows(activity, activity.getString(R.string.pay_with_unionpay)));
        assertTrue(BaseScreens.shows(activity, activity.getString(R.string.pay_with_alipay)));
    }

    @Test
    public void cancelButtonCancelsTheOrder() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        // getInstance after startApi returns the provider made for this test's application, and
        // login has to come before createOrder.
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.login("ayla", "secret");
        // a seat of show s2, ordered as the seat picker orders it
        Order order = provider.createOrder("s2", new String[]{"2:5"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_cancel_order).performClick();
        // The screen finishes once the cancel has gone through, so the status is only read after
        // that.
        BaseScreens.waitUntil(activity::isFinishing);
        // The status is asked of the local API, so it shows what the server holds and not what the
        // screen shows.
        assertEquals("ORDER_CANCELED_BY_USER", provider.getOrderInfo(order.id).status);
        OlderScreens.stopApi(port);
    }

    @Test
    public void failedOrderCheckLeavesTheRetryDialog() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.login("ayla", "secret");
        Order order = provider.createOrder("s2", new String[]{"2:6"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // the server is gone while the returning payment page has the order checked
        OlderScreens.stopApi(port);
        activity.onActivityResult(PaymentActivity.REQUESTCODE_ALIPAY_WAP, PaymentActivity.ALIPAY_WAP_CANCEL, null);
        // The order_error toast is the sign that the check has failed.
        BaseScreens.waitUntil(() -> activity.getString(R.string.order_error).equals(ShadowToast.getTextOfLatestToast()));
        // The newest dialog has to be the retry dialog with the network error message, still on
        // screen.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_check_order_network),
                shadowOf((AlertDialog) retry).getMessage().toString());
        assertTrue(retry.isShowing());
        // Any other dialog shown along the way must be closed, so the retry dialog is the only one
        // left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == retry || !dialog.isShowing());
        }
    }
}
