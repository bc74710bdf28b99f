package com.talderex.frodo.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The results of one type, opened by their route: only results of that type for the query, from
 * the API.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchResultListActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routeListsResultsOfItsType() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/search/result/all?q=Harbour&t=tv", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewSearchResultListActivity.class.getName(), intent.getComponent().getClassName());
        NewSearchResultListActivity activity = Robolectric.buildActivity(NewSearchResultListActivity.class, intent).setup().get();

        waitUntil(() -> activity.fragment.adapter != null && activity.fragment.adapter.getItemCount() > 0);
        assertEquals("Harbour", activity.getQueryText());
        for (int i = 0; i < activity.fragment.adapter.getItemCount(); i++) {
            SearchResult result = activity.fragment.adapter.getItem(i);
            // only the TV series match: "Harbour Lights"
            assertEquals("tv", result.targetType);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
