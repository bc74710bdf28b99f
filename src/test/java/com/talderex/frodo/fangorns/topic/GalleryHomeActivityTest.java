package com.talderex.frodo.fangorns.topic;

import static com.talderex.frodo.fangorns.topic.TopicScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The topic gallery, opened by its route: a tab of all topics and one per column from the API,
 * opened on the column that the route names.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryHomeActivityTest {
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
    public void routeShowsColumnsAndOpensTheNamedOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/gallery/explore?column=62", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryHomeActivity.class.getName(), intent.getComponent().getClassName());
        GalleryHomeActivity activity = Robolectric.buildActivity(GalleryHomeActivity.class, intent).setup().get();

        ViewPager pager = activity.viewPager;
        waitUntil(() -> pager.getAdapter() != null);
        // "all", "Film and TV", "Books"
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
