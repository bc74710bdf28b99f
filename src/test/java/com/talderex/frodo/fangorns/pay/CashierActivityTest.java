package com.talderex.frodo.fangorns.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cashier, opened by an order's payment route: it shows the order, and paying it with Alipay
 * (a stand-in whose answer is unpaid) leaves the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        User user = new User();
        user.id = "1";
        user.name = "Ayla Brook";
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routeShowsTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        // an order of the signed-in user: admiring review 7001 with 5
        Matcher made = Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                api("POST", "donate/create", "money=5&id=7001&type=review&pay_channel=alipay"));
        assertTrue(made.find());
        String orderId = made.group(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/order/" + orderId + "/payment", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), intent.getComponent().getClassName());
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        waitUntil(() -> cashier.order != null && cashier.payView != null);
        assertEquals(5.0, cashier.order.amount, 0);

        cashier.onPayTypeSelected(CashierPaymentMethodSelectView.PayType.ALIPAY);
        cashier.findViewById(R.id.pay_button_layout).performClick();
        waitUntil(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent pay = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra(PaymentActivity.EXTRA_PAY_TYPE));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        waitUntil(payment::isFinishing);
        assertTrue(api("GET", "bran/order/" + orderId, null).contains("\"status\":\"unpaid\""));
        assertTrue(!cashier.isFinishing());
    }

    @Test
    public void paidOrderIsRefused() throws Exception {
        // paid from the wallet at once
        Matcher made = Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                api("POST", "donate/pay", "money=2&id=7001&type=review"));
        assertTrue(made.find());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/order/" + made.group(1) + "/payment", null, null));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(cashier::isFinishing);
        assertTrue(cashier.payView == null);
    }

    private String api(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + FrodoAccountManager.getInstance().getSession().accessToken);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
