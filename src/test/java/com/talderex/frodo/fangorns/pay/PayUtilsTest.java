/*
 * Checks PayUtils under a plain Application: which payment result bundles count as paid, and which
 * error codes map to the cancel message.
 */
package com.talderex.frodo.fangorns.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayUtilsTest {

    /**
     * Builds the extras a payment screen returns, under the keys PayUtils reads; errCode goes in
     * as an int.
     */
    private static Bundle result(String type, String subjectId, String status, int errCode) {
        Bundle extras = new Bundle();
        extras.putString("key_payment_type", type);
        extras.putString("key_payment_subject_id", subjectId);
        extras.putString("key_payment_result", status);
        extras.putInt("key_payment_err_code", errCode);
        return extras;
    }

    @Test
    public void onlyAPaidResultForTheSameSubjectCounts() {
        assertTrue(PayUtils.isPaymentSuccessful("42", result("alipay", "42", "9000", 0)));
        // the unpaid answer of the payment stand-ins
        assertFalse(PayUtils.isPaymentSuccessful("42", result("alipay", "42", "6001", 0)));
        // A null status with WeChat code -2 is not a success.
        assertFalse(PayUtils.isPaymentSuccessful("42", result("wechat", "42", null, -2)));
        // A paid status still fails when the bundle's subject (42) differs from the one asked
        // about (7).
        assertFalse(PayUtils.isPaymentSuccessful("7", result("alipay", "42", "9000", 0)));
    }

    @Test
    public void unpaidAnswersGiveTheCancelMessage() {
        String cancelled = RuntimeEnvironment.getApplication().getString(R.string.pay_canceled);
        // Alipay 6001 and WeChat -2 both resolve to the same pay_canceled text.
        assertEquals(cancelled, PayUtils.getAlipayErrorMessage(RuntimeEnvironment.getApplication(), 6001));
        assertEquals(cancelled, PayUtils.getWechatErrorMessage(RuntimeEnvironment.getApplication(), -2));
    }
}
