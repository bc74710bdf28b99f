/*
 * Robolectric tests of a TV subject's forum against the local stub API. A ForumTopicsLayout built
 * by tvForum for TV 201 plays the part of the subject page's section. Clicking its last child (the
 * more row) or a topic row launches the next activity, which BaseScreens.started or open picks up
 * from the host. The tests check the forum's uris, title, list contents and layout. They also
 * check that a subject with no stub forum finishes the screen, that a signed-in visit brings the
 * unvisited count to zero, and which page uri a topic route or tap loads.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.view.ForumTopicsLayout;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A subject's forum opens from the "more" row of the subject page's forum topics, for the
 * subject's forum_topics uri, and shows the subject's forum topics from the server under its sort
 * switch; when the server
 * has no forum for the subject the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectForumActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void moreRowOpensTheSubjectForum() throws Exception {
        Activity host = BaseScreens.host();
        ForumTopicsLayout topics = tvForum(host);
        // The more row is the layout's last child, so its index is the child count minus one.
        topics.getChildAt(topics.getChildCount() - 1).performClick();

        Intent started = BaseScreens.started(host);
        // The intent carries the forum_topics uri, and the activity derives the subject uri by
        // dropping that suffix: tv/201/forum_topics gives tv/201.
        assertEquals("douban://talderex.com/tv/201/forum_topics", started.getStringExtra("uri"));
        SubjectForumActivity forum = BaseScreens.open(started, SubjectForumActivity.class);
        assertEquals("douban://talderex.com/tv/201", forum.subjectUri);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(forum, "Who keeps the harbour office open?"));
        assertEquals(forum.getString(R.string.subject_tab_discuss), String.valueOf(forum.getSupportActionBar().getTitle()));
        // the empty forum's note stays hidden while the list has topics
        assertFalse(BaseScreens.shows(forum, forum.getString(R.string.subject_forum_topic_empty_info)));
        // the sort switch stands above the topics
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText collects the views whose text contains the title, and the first match
        // is the topic row compared below.
        forum.getWindow().getDecorView().findViewsWithText(rows, "Who keeps the harbour office open?", View.FIND_VIEWS_WITH_TEXT);
        View sort = forum.findViewById(R.id.switch_sort);
        int[] sortAt = new int[2];
        int[] rowAt = new int[2];
        sort.getLocationInWindow(sortAt);
        rows.get(0).getLocationInWindow(rowAt);
        // Both positions are window y coordinates, so the switch's bottom edge must be at or above
        // the row's top. For example, a switch at 100 with height 48 needs the row at 148 or
        // lower.
        assertTrue(sort.isShown() && sortAt[1] + sort.getHeight() <= rowAt[1]);
    }

    @Test
    public void subjectWithNoForumCloses() throws Exception {
        Activity host = BaseScreens.host();
        SubjectForumActivity.startWithUri(host, "douban://talderex.com/tv/299/forum_topics");
        SubjectForumActivity forum = BaseScreens.open(host, SubjectForumActivity.class);
        // The stub has no forum for TV 299, so the test passes once the activity has called
        // finish.
        BaseScreens.waitUntil(forum::isFinishing);
    }

    @Test
    public void forumMarksItsTopicsSeen() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        ForumTopicsLayout topics = tvForum(host);
        topics.getChildAt(topics.getChildCount() - 1).performClick();
        SubjectForumActivity forum = BaseScreens.open(BaseScreens.started(host), SubjectForumActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(forum, "Who keeps the harbour office open?"));
        // This polls the stub's forum endpoint until its JSON reports zero unvisited topics, which
        // shows the visit reached the server.
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "tv/201/forum_topic/forum").contains("\"unvisited_count\":0"));
    }

    @Test
    public void topicRouteLoadsTheTopicPage() throws Exception {
        ForumTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/forum_topic/77"), ForumTopicActivity.class);
        assertEquals("douban://talderex.com/forum_topic/77?pos=null", BaseScreens.pageUri(topic));
    }

    @Test
    public void tappedTopicLoadsTheTopicPage() throws Exception {
        Activity host = BaseScreens.host();
        ForumTopicsLayout topics = tvForum(host);
        // Setting the layout as the host's content attaches it to a window, so its rows can load
        // and take the click.
        host.setContentView(topics);
        ArrayList<View> rows = new ArrayList<>();
        BaseScreens.waitUntil(() -> BaseScreens.shows(topics, "Who keeps the harbour office open?"));
        topics.findViewsWithText(rows, "Who keeps the harbour office open?", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();

        ForumTopicActivity topic = BaseScreens.open(host, ForumTopicActivity.class);
        assertEquals("douban://talderex.com/forum_topic/7101?pos=", BaseScreens.pageUri(topic));
    }

    /** The forum topics section of TV 201's page, as the page builds it. */
    private static ForumTopicsLayout tvForum(Activity host) {
        // Only id, type and uri are set, and the layout builds its requests and the more row's
        // forum_topics uri from these.
        Movie tv = new Movie();
        tv.id = "201";
        tv.type = "tv";
        tv.uri = "douban://talderex.com/tv/201";
        ForumTopicsLayout topics = new ForumTopicsLayout(host);
        topics.setSubject(tv);
        return topics;
    }
}
