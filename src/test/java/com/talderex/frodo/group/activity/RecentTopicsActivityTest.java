/*
 * Exercises the latest topics screen, opened through its routed link, against the local API after
 * signing in as user 1. One test reads the topics list and the my-groups pager; another follows a
 * group cell to its page and checks, on reopening, that the new-topic badge is gone. Two more
 * check the header's category recommendations and its join-request count, the latter after signing
 * in as a second user with a token taken from the API. The last test opens no screen: it builds
 * the adapter and the ad exposure helper directly and then checks the tracker log.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.RecentTopicAdExpose;
import com.talderex.frodo.group.fragment.RecentTopicsAdapter;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.view.JoinedGroupsBezierView;
import com.talderex.frodo.utils.Tracker;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The "latest topics" link shows the user's groups ("my groups") above the latest topics of
 * those groups.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTopicsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeShowsMyGroupsAndTheirLatestTopics() throws Exception {
        RecentTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);
        assertEquals(screen.getString(R.string.title_recent_group_topic), screen.getTitle().toString());

        // user 1 is in group 602 only, whose one topic is 8003
        ListView topics = screen.findViewById(R.id.status_feed_list);
        // Both header and footer views are subtracted, so what remains counts topics alone; one
        // topic is expected for the single group.
        BaseScreens.waitUntil(() -> topics.getCount() - topics.getHeaderViewsCount() - topics.getFooterViewsCount() == 1);
        // Topics start after the header views, hence the offset; position 0 would land on a
        // header.
        assertEquals("8003", ((GroupTopic) topics.getItemAtPosition(topics.getHeaderViewsCount())).id);

        HackViewPager myGroups = screen.findViewById(R.id.view_pager);
        // The pager has no pages until its adapter is set, so the test waits for a child before
        // casting it to the page view.
        BaseScreens.waitUntil(() -> myGroups.getAdapter() != null && myGroups.getChildCount() > 0);
        JoinedGroupsBezierView page = (JoinedGroupsBezierView) myGroups.getChildAt(0);
        // after the "more" entry
        List<Group> groups = page.getAdapter().getData();
        // The order checked is that of the page adapter's data list, not the order of the drawn
        // cells.
        assertEquals("Train Readers", groups.get(groups.size() - 1).name);
    }

    @Test
    public void myGroupCountsItsTopicsUntilIOpenIt() throws Exception {
        // group 602's one topic is new to user 1, who has not opened the group yet
        RecentTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);
        // The badge is first shown to be present, so its absence later comes from opening the
        // group and not from the badge never loading.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, "1 new"));

        // the group page, opened from its cell, asks its topics; then the badge goes
        ArrayList<View> titles = new ArrayList<>();
        // The search is limited to the pager, so a topic or header row that names the same group
        // is not picked up; the image found through the title's parent is the cell's tap target.
        screen.findViewById(R.id.view_pager).findViewsWithText(titles, "Train Readers", View.FIND_VIEWS_WITH_TEXT);
        ((View) titles.get(0).getParent()).findViewById(R.id.image).performClick();
        // The group page is opened from the latest topics screen itself, since the tap started it
        // from there.
        GroupDetailActivity group = BaseScreens.open(screen, GroupDetailActivity.class);
        // The screen is reopened only after this topic appears; reopening earlier could still show
        // the old count.
        BaseScreens.waitUntil(() -> BaseScreens.shows(group, "What are you reading this week?"));
        RecentTopicsActivity again = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);
        HackViewPager myGroups = again.findViewById(R.id.view_pager);
        // Both conditions hold only once the reopened pager has drawn the group, so the badge
        // check that follows cannot pass just because nothing has loaded yet.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(again, "Train Readers") && BaseScreens.shows(myGroups, "Train Readers"));
        // The leading space matches the badge form seen earlier, such as "1 new", without catching
        // other words that merely contain "new".
        assertFalse(BaseScreens.shows(myGroups, " new"));
    }

    @Test
    public void headerRecommendsTheGroupsIAmNotInByCategory() throws Exception {
        RecentTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);

        // The header must show a group the user has not joined together with its category Film,
        // while no Books text appears anywhere in the view tree, not even off screen.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, "Slow Cinema Club"));
        assertTrue(BaseScreens.showsOnScreen(screen, "Film"));
        assertFalse(BaseScreens.shows(screen, "Books"));
    }

    @Test
    public void headerCountsTheJoinRequestsOfTheGroupsIManage() throws Exception {
        // Bram owns group 601, where one join request waits
        String token = BaseScreens.api(api.port(), "POST", "auth2/token", "grant_type=password&username=bram&password=secret")
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // The regular expression keeps only the value of access_token from the JSON reply; signing
        // in with it as user 2 makes the later requests come from the group's owner.
        BaseScreens.signIn("2", "Bram Keller", token);
        RecentTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);

        TextView count = screen.findViewById(R.id.request_count);
        // The count view must be visible and read exactly 1, the one join request waiting in the
        // owner's group.
        BaseScreens.waitWithClock(() -> count.isShown() && "1".contentEquals(count.getText()));
    }

    @Test
    public void adThatIsNotExposedSendsNoExposureEvent() throws Exception {
        // as the latest topics list joins it: an ad card with no monitor urls is not exposed
        RecentTopicsAdapter adapter = new RecentTopicsAdapter(BaseScreens.host());
        // The card is a plain GroupTopic carrying an ad with an id and an impression type but no
        // monitor urls set, so the exposure check has nothing to report.
        GroupTopic card = new GroupTopic();
        card.adInfo = new FeedAd();
        card.adInfo.adId = "ad1";
        card.adInfo.impressionType = 2;
        adapter.add(card);
        // Tracker debug output is turned on so that an event, had one been sent, could be found by
        // the log check below.
        Tracker.setDebug(true);

        // Position 0 is the ad card just added; the helper must answer false, and no
        // group_topic_exposed entry may appear under the track tag.
        assertFalse(new RecentTopicAdExpose(adapter).shouldExposeAd(0));
        assertFalse(ShadowLog.getLogsForTag("track").stream().anyMatch(log -> log.msg.startsWith("group_topic_exposed")));
    }
}
