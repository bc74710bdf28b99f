/*
 * Signs in, opens movie 103's page, taps its wish button, confirms on the rating screen that the
 * tap starts, then opens the same route again and reads the status from that new page's loaded
 * movie. The two pages are separate activities, so the status checked at the end comes from the
 * second page's own load from the API, not from the first page's state.
 */
package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.activity.ShareCardActivity;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Want to see" on a movie's page marks it: the movie's page, opened again, shows the mark. */
@RunWith(RobolectricTestRunner.class)
public class MarkSubjectTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        // Runs before the test, so the page opens for a signed-in user.
        BaseScreens.signIn();
    }

    @Test
    public void wishFromThePageMarksTheMovie() throws Exception {
        MovieActivity page = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/103", MovieActivity.class);
        // The button is polled for because it may not exist right after the route opens.
        BaseScreens.waitUntil(() -> page.findViewById(R.id.button_wish_container) != null);
        assertTrue(page.findViewById(R.id.button_wish_container).performClick());
        // The wish click is expected to have started the rating screen, which is brought up here
        // as its own activity.
        RatingActivity rating = BaseScreens.open(page, RatingActivity.class);
        BaseScreens.waitUntil(() -> rating.findViewById(R.id.btn_ok) != null);
        rating.findViewById(R.id.btn_ok).performClick();
        // The rating screen's OK must finish it before the next started activity is read and
        // before the page is reopened.
        BaseScreens.waitUntil(rating::isFinishing);
        // the mark's share card has started meanwhile
        assertEquals(ShareCardActivity.class.getName(),
                shadowOf(rating).getNextStartedActivity().getComponent().getClassName());

        // A second page instance, so the status below is read from a new load.
        MovieActivity again = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/103", MovieActivity.class);
        BaseScreens.waitUntil(() -> again.data != null);
        // "mark" is the status the movie's interest carries after the wish.
        assertEquals("mark", ((Movie) again.data).interest.status);
    }
}
