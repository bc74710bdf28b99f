package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subject's reviews route naming an author opens that author's reviews of the subject.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectVerifyReviewsActivityTest {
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
    public void authorRouteListsTheAuthorsReviews() throws Exception {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/movie/101/reviews?author_id=2", null, null));
        SubjectVerifyReviewsActivity page = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), SubjectVerifyReviewsActivity.class);

        // the list holds the header row, the author's one review and the footer
        ListView list = page.findViewById(R.id.list_view);
        SubjectActivityTestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Waiting as a way of life", ((Review) list.getAdapter().getItem(1)).title);
    }
}
