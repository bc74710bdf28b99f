package com.talderex.movie.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the movie screen tests: sign in as the local API's user 1, open the screen an
 * intent names, and wait for answers of the local API.
 */
final class MovieTestSupport {

    private MovieTestSupport() {
    }

    static void signIn() {
        User user = new User();
        user.id = "1";
        user.name = "Ayla Brook";
        user.type = "user";
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds and shows the activity that the intent names. */
    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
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
