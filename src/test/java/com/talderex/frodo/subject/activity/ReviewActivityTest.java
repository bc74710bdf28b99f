package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A review opens by its route, and the review page shows that review's partial content.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @Test
    public void routeOpensTheReviewsPartialPage() {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/review/7001", null, null));
        Intent started = SubjectActivityTestSupport.started(host);
        assertEquals(ReviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("douban://talderex.com/review/7001", started.getStringExtra("uri"));

        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, started).get();
        assertEquals("douban://partial.talderex.com/review/7001/_content",
                review.buildUrl(started.getStringExtra("uri")));
    }
}
