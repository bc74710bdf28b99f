package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.uri.UriDispatcher;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the subject page tests: a host activity that follows a route, opening the page
 * the route started, and waiting for answers of the local API.
 */
final class SubjectPageTestSupport {

    private SubjectPageTestSupport() {
    }

    /** Dispatches the route from a plain host and builds the page it started, which must be a T. */
    static <T extends Activity> T openRoute(String route, Class<T> expected) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, route, null, null));
        return open(host, expected);
    }

    /** Builds the last activity the host started (startActivities puts the page last). */
    static <T extends Activity> T open(Activity host, Class<T> expected) {
        Intent last = null;
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null;
                next = shadowOf(host).getNextStartedActivity()) {
            last = next;
        }
        if (last == null || !expected.getName().equals(last.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + last);
        }
        return Robolectric.buildActivity(expected, last).setup().get();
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
