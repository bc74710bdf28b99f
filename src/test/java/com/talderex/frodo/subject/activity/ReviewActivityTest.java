package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.structure.view.RatingToolbarOverlayView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A review opens by its route, and the review page loads that review and shows its partial content
 * under a toolbar in its subject's colour that names the subject and its rating beside the back button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // the page's comments section, under the review, shows that it has none yet
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(review, review.getString(R.string.empty_comments_list)));
        // the toolbar's subject: its title starts right of the back button, its rating lies whole
        // inside the toolbar and reads on the subject's dark colour
        BaseScreens.waitUntil(() -> BaseScreens.find(review.getWindow().getDecorView(), RatingToolbarOverlayView.class) != null);
        RatingToolbarOverlayView subject = BaseScreens.find(BaseScreens.layOut(review), RatingToolbarOverlayView.class);
        View toolbar = review.findViewById(R.id.toolbar);
        assertTrue(at(subject.mTitle).left >= at(BaseScreens.find(toolbar, ImageButton.class)).right
                && at(toolbar).contains(at(subject.mRatingText)) && BaseScreens.readsOnScreen(review, subject.mRatingText));
        LocalApi.stop(port);
    }

    private static Rect at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
