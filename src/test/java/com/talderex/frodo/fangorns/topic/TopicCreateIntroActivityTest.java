/*
 * Opens the topic-creation intro screen through its route, then inspects the fragment placed in
 * the content container. The tests parse that Rexxar fragment's URI, check that the route's
 * topic_type query is carried into the page URI, and check that a route without topic_type falls
 * back to normal.
 */
package com.talderex.frodo.fangorns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro to creating a topic, opened by its route: it shows the intro page of the topic type
 * that the route names.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateIntroActivityTest {
    /**
     * JUnit applies this rule around each test method, so the local API is running for each test
     * on its own.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsIntroOfItsTopicType() throws Exception {
        // The screen is opened from the route string rather than a direct intent, so parsing the
        // route's query is part of what is tested.
        TopicCreateIntroActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/topic/intro_detail?topic_type=video"),
                TopicCreateIntroActivity.class);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(shown instanceof FrodoRexxarFragment);
        // The URI is parsed so that path and query can be compared separately; the page path gains
        // a _content segment that the route does not have.
        Uri page = Uri.parse(((FrodoRexxarFragment) shown).getUri());
        assertEquals("/topic/intro_detail/_content", page.getPath());
        assertEquals("video", page.getQueryParameter("topic_type"));
        // The activity's own page URI must equal the fragment's, compared as whole strings.
        assertEquals(page.toString(), BaseScreens.pageUri(activity));
    }

    @Test
    public void routeWithoutTopicTypeShowsTheNormalIntro() throws Exception {
        TopicCreateIntroActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/topic/intro_detail"),
                TopicCreateIntroActivity.class);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // The route has no topic_type, yet the page URI carries normal, so the screen supplies
        // that default.
        assertEquals("normal", Uri.parse(((FrodoRexxarFragment) shown).getUri()).getQueryParameter("topic_type"));
    }
}
