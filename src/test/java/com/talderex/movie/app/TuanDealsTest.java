package com.talderex.movie.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cinema's group-buy deals: the deals on sale there, as a list (a single deal would open at once). */
@RunWith(RobolectricTestRunner.class)
public class TuanDealsTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        // the older screens' provider is made once a process: this test's application gets its own
        Field provider = OAuthDataProvider.class.getDeclaredField("sInstance");
        provider.setAccessible(true);
        provider.set(null, null);
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void listsTheDealsOfTheCinema() throws Exception {
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanListActivity.class)
                .putExtra("cinema", cinema);
        TuanListActivity deals = Robolectric.buildActivity(TuanListActivity.class, intent).setup().get();
        View root = deals.getWindow().getDecorView();
        for (int i = 0; i < 200 && !shows(root, "Weekday ticket"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!shows(root, "Weekday ticket")) {
            throw new AssertionError("timed out");
        }
        assertTrue(shows(root, "Two tickets and popcorn"));
        assertFalse(deals.isFinishing());
    }

    private static boolean shows(View view, String text) {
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
}
