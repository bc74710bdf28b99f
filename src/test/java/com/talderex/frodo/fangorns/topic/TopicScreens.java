package com.talderex.frodo.fangorns.topic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import java.util.function.BooleanSupplier;

/** Shared setup of the topic screen tests. */
final class TopicScreens {

    private TopicScreens() {
    }

    /** Signs in a user of the data set who may post (phone verified, profile set). */
    static void signIn(String id, String name) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = id;
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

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
