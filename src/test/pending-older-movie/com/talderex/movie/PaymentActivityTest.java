package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.model.in.movie.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seat picker hands its new order to the payment screen, which opens as the order payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void opensAsTheOrderPayment() {
        Order order = new Order();
        order.id = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("com.talderex.movie.ticket.Order", order);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.confirm_order_pay), activity.getTitle().toString());
    }
}
