package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.structure.view.RatingToolbarOverlayView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A review opens by its route, and the review page loads that review and shows its partial content,
 * with its subject (cover, title) in the toolbar beside the back button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @Test
    public void routeOpensTheReviewsPartialPage() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/review/7001", null, null));
        Intent started = BaseScreens.started(host);
        assertEquals(ReviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("douban://talderex.com/review/7001", started.getStringExtra("uri"));

        ReviewActivity review = BaseScreens.open(started, ReviewActivity.class);
        assertEquals("douban://partial.talderex.com/review/7001/_content",
                review.buildUrl(started.getStringExtra("uri")));
        BaseScreens.waitUntil(() -> review.data != null);
        assertEquals("Waiting as a way of life", review.data.title);
        // the toolbar's subject line: the cover, then the title right of the back button
        BaseScreens.waitUntil(() -> BaseScreens.find(review.getWindow().getDecorView(), RatingToolbarOverlayView.class) != null);
        RatingToolbarOverlayView subject = BaseScreens.find(review.getWindow().getDecorView(), RatingToolbarOverlayView.class);
        BaseScreens.layOut(review);
        int[] title = new int[2];
        subject.mTitle.getLocationInWindow(title);
        assertTrue(subject.mCover.getHeight() > 0 && title[0] >= 56 * review.getResources().getDisplayMetrics().density);
        // the page's comments section, under the review, shows that it has none yet
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(review, review.getString(R.string.empty_comments_list)));
        LocalApi.stop(port);
    }
}
