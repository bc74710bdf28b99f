package com.talderex.frodo.fangorns.pay;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cashier, opened by an order's payment route: it shows the order, and paying it with Alipay
 * (a stand-in whose answer is unpaid) leaves the order unpaid; the wallet pays it, and its voucher
 * row lists the wallet's vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeShowsTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        String orderId = newOrder();
        CashierActivity cashier = shown(orderId);
        assertEquals(5.0, cashier.order.amount, 0);
        assertTrue(BaseScreens.showsOnScreen(cashier, cashier.getString(R.string.cashier_pay_buttion)));

        cashier.onPayTypeSelected(CashierPaymentMethodSelectView.PayType.ALIPAY);
        cashier.findViewById(R.id.pay_button_layout).performClick();
        waitWithClock(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent pay = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra(PaymentActivity.EXTRA_PAY_TYPE));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        waitWithClock(payment::isFinishing);
        assertTrue(api(api.port(), "bran/order/" + orderId).contains("\"status\":\"unpaid\""));
        assertTrue(!cashier.isFinishing());
    }

    @Test
    public void walletPaysTheOrder() throws Exception {
        String orderId = newOrder();
        CashierActivity cashier = shown(orderId);
        // the wallet's 10 cover it, so the wallet is the way offered
        cashier.findViewById(R.id.pay_button_layout).performClick();
        waitWithClock(() -> cashier.paySuccessView != null);
        assertTrue(api(api.port(), "bran/order/" + orderId).contains("\"status\":\"success\""));
        assertTrue(api(api.port(), "wallet?user_id=1").contains("\"balance\":5.0"));
    }

    @Test
    public void voucherRowListsTheWalletsVouchers() throws Exception {
        CashierActivity cashier = shown(newOrder());
        cashier.findViewById(R.id.voucher_layout).performClick();
        // the wallet's usable voucher and its expired one
        waitWithClock(() -> cashier.voucherSelectView.adapter.getDataCount() == 2);
    }

    @Test
    public void failedUnbindLeavesNoVoucherUnchecked() throws Exception {
        String orderId = newOrder();
        api(api.port(), "POST", "bran/order/" + orderId + "/bind_voucher", "voucher_id=3301");
        CashierActivity cashier = shown(orderId);
        cashier.findViewById(R.id.voucher_layout).performClick();
        CashierVoucherSelectView vouchers = cashier.voucherSelectView;
        assertFalse(vouchers.mSelectNoVoucher.isChecked());
        // paid meanwhile from the wallet, so the server keeps the voucher bound
        api(api.port(), "POST", "bran/order/" + orderId + "/pay", "");
        vouchers.mSelectNoVoucherLayout.performClick();
        waitWithClock(() -> vouchers.mProgressBar.getVisibility() != View.VISIBLE);
        assertFalse(vouchers.mSelectNoVoucher.isChecked());
    }

    @Test
    public void paidOrderIsRefused() throws Exception {
        // paid from the wallet at once
        Matcher made = Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                api(api.port(), "POST", "donate/pay", "money=2&id=7001&type=review"));
        assertTrue(made.find());
        CashierActivity cashier = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/order/" + made.group(1) + "/payment"),
                CashierActivity.class);
        waitWithClock(cashier::isFinishing);
        assertTrue(cashier.payView == null);
    }

    /** An order of the signed-in user, to pay in the cashier: admiring review 7001 with 5. */
    private String newOrder() {
        Matcher made = Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                api(api.port(), "POST", "donate/create", "money=5&id=7001&type=review&pay_channel=alipay"));
        assertTrue(made.find());
        return made.group(1);
    }

    /** The cashier, opened by the order's payment route, once it shows the order. */
    private CashierActivity shown(String orderId) throws InterruptedException {
        CashierActivity cashier = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/order/" + orderId + "/payment"),
                CashierActivity.class);
        waitWithClock(() -> cashier.order != null && cashier.payView != null);
        return cashier;
    }
}
