/*
 * Opens the review screen from an intent carrying a review id. The first run is offline and checks
 * the hosted fragment. The second runs against a local API after a login: the review text appears,
 * the useful button is clicked, and the API's stored review is read back.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.ReviewFragment;

/**
 * A review picked in the reviews list opens here: the screen hosts the review fragment, shows the
 * review of the local API and votes it useful there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @Test
    public void showsItsReviewFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class);
        intent.putExtra("review_id", "1000");
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ReviewFragment);
    }

    @Test
    public void showsTheReviewAndVotesItUseful() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class);
        // Review 7001 is one the local API serves; the id 1000 in the first test only has to get
        // the fragment in place.
        intent.putExtra("review_id", "7001");
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "the waiting becomes the story"));
        activity.findViewById(R.id.btn_useful).performClick();
        // The label puts the new count before the useful string, so one vote shows "1 " followed
        // by that string.
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "1 " + activity.getString(R.string.useful)));
        // Reading the review straight from the API proves the vote was stored there and not only
        // drawn on screen.
        assertTrue(BaseScreens.api(port, "movie/review/7001").contains("\"useful_count\":1"));
        OlderScreens.stopApi(port);
    }
}
