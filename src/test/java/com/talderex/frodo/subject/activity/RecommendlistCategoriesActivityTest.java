/*
 * Tests the recommend-list categories sheet end to end in memory, without the API. One Genres
 * category with two tabs is built and launched for result. The test then checks the group and tab
 * views it inflates, clicks the second tab, and captures what the sheet posts on the app's event
 * bus with a temporary listener. Registration surrounds only the click, so the listener cannot
 * catch events from other tests.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectRecommendTab;
import com.talderex.frodo.subject.model.SubjectRecommendTabs;
import com.talderex.frodo.utils.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The categories sheet of the recommend lists (its "more" button): one group per category with
 * its tabs, and a tap on a tab tells the list which tab to show (event 5174) and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendlistCategoriesActivityTest {

    /** Hears the bus events the sheet posts. */
    public static class Listener {
        /**
         * Holds the extras of each matching event in the order they were posted; the test expects
         * exactly one.
         */
        public final ArrayList<Bundle> picks = new ArrayList<>();

        public void onEvent(BusProvider.BusEvent event) {
            // Only type 5174 counts, so other traffic on the bus during the click is ignored.
            if (event.type == 5174) {
                picks.add(event.extras);
            }
        }
    }

    @Test
    public void showsCategoriesAndTellsThePickedTab() {
        SubjectRecommendTabs genres = new SubjectRecommendTabs();
        genres.name = "Genres";
        genres.items.add(tab("drama", "Drama"));
        genres.items.add(tab("comedy", "Comedy"));
        ArrayList<SubjectRecommendTabs> categories = new ArrayList<>();
        categories.add(genres);

        Activity host = BaseScreens.host();
        // "comedy" is passed as the key of the tab currently in use.
        RecommendlistCategoriesActivity.start(host, categories, "comedy");
        // start launches the sheet for a result, so the shadow holds the intent and its request
        // code, which must be 1209; the sheet is built from that intent.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1209, request.requestCode);
        RecommendlistCategoriesActivity sheet = BaseScreens.open(
                request.intent, RecommendlistCategoriesActivity.class);

        LinearLayout content = sheet.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("Genres", ((TextView) content.getChildAt(0).findViewById(R.id.category)).getText().toString());
        // The flow holds one child per tab in insertion order, so index 1 is Comedy.
        ViewGroup flow = content.getChildAt(0).findViewById(R.id.flow_layout);
        assertEquals(2, flow.getChildCount());
        TextView comedy = flow.getChildAt(1).findViewById(R.id.category);
        assertEquals("Comedy", comedy.getText().toString());

        Listener listener = new Listener();
        // Unregistering in finally keeps the listener off the shared bus even if the click throws.
        BusProvider.getBus().register(listener);
        try {
            comedy.performClick();
            // Runs tasks the click posted so the bus event and the closing happen before the
            // asserts.
            ShadowLooper.idleMainLooper();
        } finally {
            BusProvider.getBus().unregister(listener);
        }
        assertEquals(1, listener.picks.size());
        assertEquals("comedy", listener.picks.get(0).getString("name"));
        // Either outcome is accepted: the activity is finishing, or its bottom-sheet behaviour has
        // reached state 4.
        assertTrue(sheet.isFinishing() || sheet.bottomSheetBehavior.getState() == 4);
    }

    /**
     * Only key and title are set; the sheet shows title and reports key as "name".
     */
    private static SubjectRecommendTab tab(String key, String title) {
        SubjectRecommendTab tab = new SubjectRecommendTab();
        tab.key = key;
        tab.title = title;
        return tab;
    }
}
