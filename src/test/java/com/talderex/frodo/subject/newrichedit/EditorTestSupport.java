package com.talderex.frodo.subject.newrichedit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import java.util.function.BooleanSupplier;

/** Shared steps of the editor tests: a signed-in user who may post, and waiting for the local API. */
final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /** Signs in user 1 of the local API's data set, with a verified phone and a set profile. */
    static void signIn() {
        User user = new User();
        user.id = "1";
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    /** Runs the main looper until the condition holds (the local API answers on other threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
