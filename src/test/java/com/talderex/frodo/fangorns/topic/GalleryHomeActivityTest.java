/*
 * Checks the topic gallery's tab pager, built from the column list the local API returns, and that
 * the route's column parameter picks the opening tab. The second test recreates the activity
 * through its controller and waits for the new instance's pager adapter, then expects the same
 * three tabs.
 */
package com.talderex.frodo.fangorns.topic;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The topic gallery, opened by its route: a tab of all topics and one per column from the API,
 * opened on the column that the route names.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryHomeActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsColumnsAndOpensTheNamedOne() throws Exception {
        GalleryHomeActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/gallery/explore?column=62"),
                GalleryHomeActivity.class);

        ViewPager pager = activity.viewPager;
        // The adapter is only there once the columns have arrived, so waiting for it waits for the
        // load.
        waitUntil(() -> pager.getAdapter() != null);
        // "all", "Film and TV", "Books"
        assertEquals(3, pager.getAdapter().getCount());
        // Column 62 is the third tab (index 2), after "all" and "Film and TV".
        assertEquals(2, pager.getCurrentItem());
        // The page URI passes the chosen column as column_id on the partial content route.
        assertEquals("douban://partial.talderex.com/gallery/explore/_content?column_id=62", BaseScreens.pageUri(activity));
    }

    @Test
    public void recreatedScreenLoadsItsColumnsAgain() throws Exception {
        ActivityController<GalleryHomeActivity> controller = Robolectric.buildActivity(GalleryHomeActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/gallery/explore")).setup();
        waitUntil(() -> controller.get().viewPager.getAdapter() != null);
        controller.recreate();
        GalleryHomeActivity activity = controller.get();
        // After recreate, get() returns the new instance, so the wait is on that instance's own
        // pager.
        waitUntil(() -> activity.viewPager.getAdapter() != null);
        assertEquals(3, activity.viewPager.getAdapter().getCount());
    }
}
