package com.talderex.frodo.fangorns.note;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared setup of the note screen tests. */
public final class NoteScreens {

    private NoteScreens() {
    }

    /** Signs in user 1 of the data set, who may post (phone verified, profile set). */
    public static void signIn() {
        User user = new User();
        user.id = "1";
        user.name = "Ayla Brook";
        user.isPhoneVerified = true;
        user.hasSetProfile = true;
        Session session = new Session();
        session.userId = "1";
        session.accessToken = "test-token";
        session.expiresIn = 30L * 24 * 3600;
        session.create = System.currentTimeMillis();
        FrodoAccountManager.getInstance().saveAccount(user, session);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // the main looper's clock runs on too, so that posted frames (layout) happen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
