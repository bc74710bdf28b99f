package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Review;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject's reviews route naming an author opens that author's reviews of the subject.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectVerifyReviewsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void authorRouteListsTheAuthorsReviews() throws Exception {
        SubjectVerifyReviewsActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/reviews?author_id=2"),
                SubjectVerifyReviewsActivity.class);

        // the list holds the header row, the author's one review and the footer
        ListView list = page.findViewById(R.id.list_view);
        BaseScreens.waitUntil(() -> list.getAdapter().getCount() > 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Waiting as a way of life", ((Review) list.getAdapter().getItem(1)).title);
    }
}
