/*
 * Signs in before each test, routes the published topics link and checks the screen title and the
 * loaded topics list. The wait subtracts footer views from the count, so a footer row is never
 * taken for a topic, and one topic means a count of one after the subtraction.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "published topics" link lists the user's own topics from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostTopicsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeShowsTheUsersPostedTopics() throws Exception {
        MyPostTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/published_topics"), MyPostTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_posted_topics), screen.getTitle().toString());
        ListView topics = screen.findViewById(R.id.list_view);
        // user 1 wrote topic 8003
        BaseScreens.waitUntil(() -> topics.getCount() - topics.getFooterViewsCount() == 1);
        // Position 0 is read as a topic with no header offset, so this relies on the list having
        // no header views; the title is then also checked as drawn text.
        assertEquals("What are you reading this week?", ((GroupTopic) topics.getItemAtPosition(0)).title);
        assertTrue(BaseScreens.showsOnScreen(screen, "What are you reading this week?"));
    }
}
