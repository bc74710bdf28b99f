package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A subject list opens by its route and shows the list with the signed-in user's progress through
 * it: Ayla has read one of the two bestsellers, so the bar fills half way. A list that comes while
 * the app is away is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieListActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        GroupTestSupport.signInAt(api.port(), "ayla");
    }

    @Test
    public void routeShowsTheListAndTheUsersProgress() throws Exception {
        MovieListActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/book_bestseller"),
                MovieListActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Bestsellers"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(UIUtils.dpToPx(page, 100) / 2, page.mSeenMoviesProgress.getLayoutParams().width);
        assertEquals("douban://partial.talderex.com/subject_collection/book_bestseller/_content", BaseScreens.pageUri(page));
    }

    @Test
    public void listThatComesWhileTheAppIsAwayIsKept() throws Exception {
        ActivityController<MovieListActivity> controller = Robolectric.buildActivity(MovieListActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/book_bestseller")).create();
        // e.g. the user switches to another app before the list has come
        controller.start().saveInstanceState(new Bundle()).stop();
        MovieListActivity page = controller.get();

        BaseScreens.waitUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.web_fragment) != null);
    }
}
