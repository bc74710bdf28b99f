package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A subject's reviews open by their route: signed out, two sort tabs (hot, latest; the friend tab
 * needs a signed-in user), and the title comes from the subject the page loads; the back arrow reads
 * on the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectReviewsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routeShowsSortTabsAndSubjectTitle() throws Exception {
        SubjectReviewsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/reviews"),
                SubjectReviewsActivity.class);

        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        BaseScreens.waitUntil(() -> activity.subjectTitle != null);
        assertEquals("The Lighthouse Keeper", activity.subjectTitle);
        assertTrue(BaseScreens.readsOnScreen(activity, BaseScreens.find(activity.mToolBar, ImageButton.class)));
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Waiting as a way of life"));
    }
}
