package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject's reviews open by their route: signed out, two sort tabs (hot, latest; the friend tab
 * needs a signed-in user), and the title comes from the subject the page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectReviewsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsSortTabsAndSubjectTitle() throws Exception {
        SubjectReviewsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/reviews"),
                SubjectReviewsActivity.class);

        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        BaseScreens.waitUntil(() -> activity.subjectTitle != null);
        assertEquals("The Lighthouse Keeper", activity.subjectTitle);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Waiting as a way of life"));
    }
}
