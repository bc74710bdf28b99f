/*
 * Exercises the admire flow against the local API. openAndConfirm routes to the donate screen for
 * review 7001, waits for the author's name and submits the amount, which brings up the pay view.
 * From there, one test picks the Alipay row and runs the started PaymentActivity by hand. The
 * other picks the wallet row and follows the thanks screen, then the review's admirers list. The
 * API's order and wallet records are read back to check each outcome.
 */
package com.talderex.frodo.fangorns.pay.admire;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.admire.AdmireUsersActivity;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.PaymentActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Admiring a review's author, opened by the donate route: the author is shown, the amount is
 * confirmed, and an order is made for Alipay, whose (stand-in) answer is unpaid, so the screen
 * offers to pay again; paid from the wallet instead, it opens the thanks screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmireActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    /**
     * Shared start for the payment tests; userName fills in only after the author arrives from the
     * API, so the submit click waits for it.
     */
    private AdmireActivity openAndConfirm() throws Exception {
        AdmireActivity admire = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/donate?type=review&id=7001"),
                AdmireActivity.class);
        // the review's author
        waitWithClock(() -> "Bram Keller".equals(admire.userName));
        admire.cashView.binding.submitButton.performClick();
        // showPayView turning true marks the handover from the amount step to the payment choice.
        assertTrue(admire.showPayView);
        return admire;
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        AdmireActivity admire = openAndConfirm();
        // The container click picks the method, and the payOptionTwo click that follows starts
        // paying, here and in the wallet test.
        admire.payView.binding.payOptionTwoContainer.performClick();
        admire.payView.binding.payOptionTwo.performClick();
        waitWithClock(() -> shadowOf(admire).peekNextStartedActivity() != null);
        Intent pay = shadowOf(admire).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra(PaymentActivity.EXTRA_PAY_TYPE));

        // The payment screen is built from the captured intent and finishes once it has handled
        // the payment answer.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        waitWithClock(payment::isFinishing);
        // processingPay returns to false after the admire screen has taken the result, so
        // paySuccessful is read only then.
        waitWithClock(() -> !admire.processingPay);
        assertFalse(admire.paySuccessful);
        // The order id travels in the payment intent's EXTRA_PAY_ID, which is used here to look
        // the order up at the API.
        assertTrue(api(api.port(), "bran/order/" + pay.getStringExtra(PaymentActivity.EXTRA_PAY_ID)).contains("\"status\":\"unpaid\""));
    }

    @Test
    public void walletPaymentOpensTheThanks() throws Exception {
        AdmireActivity admire = openAndConfirm();
        // The third row picks the wallet; no PaymentActivity is started, and the next activity is
        // the thanks screen itself.
        admire.payView.binding.payOptionThreeContainer.performClick();
        admire.payView.binding.payOptionTwo.performClick();
        waitWithClock(() -> shadowOf(admire).peekNextStartedActivity() != null);
        Intent thanks = shadowOf(admire).getNextStartedActivity();
        assertEquals(AdmireSuccessActivity.class.getName(), thanks.getComponent().getClassName());
        // The amount travels as the float extra named money; the 0 is only the default when the
        // extra is absent.
        assertEquals(2f, thanks.getFloatExtra("money", 0), 0);
        AdmireSuccessActivity screen = Robolectric.buildActivity(AdmireSuccessActivity.class, thanks).setup().get();
        // the API's thanks
        ViewGroup shown = screen.findViewById(R.id.admire_container);
        StringBuilder texts = new StringBuilder();
        // Joins the text of each direct TextView child, one per line, so the check does not depend
        // on which child holds the thanks.
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) shown.getChildAt(i)).getText()).append('\n');
            }
        }
        assertTrue(texts.toString().contains("Thank you!"));
        // 2 (the amount offered first) of the 10 in the wallet, and the review's admirers list it
        assertTrue(api(api.port(), "wallet?user_id=1").contains("\"balance\":8.0"));
        // The same review's admirers list must now show Ayla Brook.
        AdmireUsersActivity admirers = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/review/7001/donates"),
                AdmireUsersActivity.class);
        waitWithClock(() -> BaseScreens.showsOnScreen(admirers, "Ayla Brook"));
        // the admirer's name stands beside the avatar, not under it
        int[] avatar = new int[2];
        int[] name = new int[2];
        admirers.findViewById(R.id.author_icon).getLocationInWindow(avatar);
        admirers.findViewById(R.id.author_name).getLocationInWindow(name);
        // Horizontally, the name starts at or past the avatar's right edge.
        assertTrue(name[0] >= avatar[0] + admirers.findViewById(R.id.author_icon).getWidth());
        // Vertically, the name's top lies above the avatar's bottom, so the two share a row and do
        // not stack.
        assertTrue(name[1] < avatar[1] + admirers.findViewById(R.id.author_icon).getHeight());
    }

    @Test
    public void unsupportedTypeClosesAtOnce() {
        // only reviews and photos can be admired
        AdmireActivity admire = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/donate?type=movie&id=101"),
                AdmireActivity.class);
        // The check comes straight after open with no wait, so the screen must decide to finish
        // while it is being created.
        assertTrue(admire.isFinishing());
    }
}
