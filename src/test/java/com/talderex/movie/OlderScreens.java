package com.talderex.movie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the older screens' tests that load from the local API: start it for a fresh
 * provider, wait for the screens' background loads, and find the texts they show.
 */
final class OlderScreens {

    private OlderScreens() {
    }

    /** Starts the local API; the older screens' provider (made once a process) is made again for this test's app. */
    static int startApi(Context app) throws Exception {
        Field provider = OAuthDataProvider.class.getDeclaredField("sInstance");
        provider.setAccessible(true);
        provider.set(null, null);
        return LocalApi.start(app);
    }

    /** Runs the main looper until the condition holds (the loads run on other threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Whether a text view under view shows text (as part of its text). */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
}
