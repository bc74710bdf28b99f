package com.talderex.frodo.subject.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests of screens built from the subject views: signing in, following a
 * route or start method to the screen, waiting for the local API and reading what a view shows.
 */
final class SubjectViewTestSupport {

    private SubjectViewTestSupport() {
    }

    /** Signs in user 1 of the local API's data set. */
    static void signIn() {
        User user = new User();
        user.id = "1";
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

    /** Dispatches the route from a host and builds the screen it started, which must be a T. */
    static <T extends Activity> T openRoute(String route, Class<T> expected) {
        Activity host = host();
        assertTrue(UriDispatcher.dispatch(host, route, null, null));
        return open(host, expected);
    }

    /** Builds the screen the host started, which must be a T. */
    static <T extends Activity> T open(Activity host, Class<T> expected) {
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + started);
        }
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Whether a text view in the view's tree holds this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of this type in the view's tree, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
