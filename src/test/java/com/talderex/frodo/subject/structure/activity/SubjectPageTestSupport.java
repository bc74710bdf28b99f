package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.subject.structure.view.HeaderView;
import com.talderex.frodo.uri.UriDispatcher;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the subject page tests: a host activity that follows a route, opening the page
 * the route started, waiting for answers of the local API, and reading what the page shows.
 */
final class SubjectPageTestSupport {

    private SubjectPageTestSupport() {
    }

    /**
     * Dispatches the route from a plain host and builds the page it started, which must be a T. No
     * page is current yet, as at a fresh start (a route to the current page only refreshes it).
     */
    static <T extends Activity> T openRoute(String route, Class<T> expected) {
        PageFlowStats.trackPage(null);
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

    /** The title the page's header shows (its HeaderView, the first row of the info list), or null. */
    static String shownTitle(Activity page) {
        HeaderView header = find(page.getWindow().getDecorView(), HeaderView.class);
        return header == null ? null : header.title.getText().toString();
    }

    /** Whether a text view of the page holds this text. */
    static boolean shows(Activity page, String text) {
        return findText(page.getWindow().getDecorView(), text);
    }

    /** Whether a text view in this view (a fragment's, say) holds this text. */
    static boolean shows(View view, String text) {
        return view != null && findText(view, text);
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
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
