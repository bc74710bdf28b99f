/*
 * Routes the similar topics link for topic 8001 after sign-in and checks the title and the
 * fragment in the content container. It then waits for the other topic of the same group to
 * appear, which shows the list is filled from the local API rather than left empty.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.SimilarTopicsFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic's "similar topics" link opens the topics like it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarTopicsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsTopicsLikeTheOne() throws Exception {
        BaseScreens.signIn();
        // The topic id sits in the link path, so changing 8001 changes which group's topics count
        // as similar.
        SimilarTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001/similar_topics"), SimilarTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_similar_topics), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof SimilarTopicsFragment);
        // the other topic of the group of topic 8001
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "Screening night in December"));
    }
}
