/*
 * Robolectric tests of the hashtag page for "weekend watch", opened by its route as a signed-in
 * user against the local API. The helpers feed and ids reach into the page's HashTagFragment to
 * read its StatusFeedAdapter and list each item's status id in display order. Tests post extra
 * statuses through the API's create_status endpoint, then compare the listed ids with an exact
 * expected order. One test fires the swipe layout's refresh listener by reflection to reload the
 * list.
 */
package com.talderex.frodo.status.activity;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.adapter.StatusFeedAdapter;
import com.talderex.frodo.status.fragment.HashTagFragment;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A hashtag opened by its route: its info is fetched, and its page lists the statuses whose text
 * carries "#weekend watch#", newest first. Pulling the list down reloads it from the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class HashtagActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeListsStatusesWithTheHashtag() throws Exception {
        HashtagActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/topic?name=weekend%20watch"),
                HashtagActivity.class);

        // feed returns null until the fragment and its list view exist, so the null check has to
        // come before getCount.
        waitUntil(() -> feed(activity) != null && feed(activity).getCount() > 0);
        assertEquals("weekend watch", activity.hashtagInfo.name);
        // Only statuses 3004 and 3001 of the local data carry the tag, and they are listed newer
        // first.
        assertEquals(List.of("3004", "3001"), ids(activity));
    }

    @Test
    public void statusesOfOneSecondListNewestFirstOnce() throws Exception {
        // two statuses posted in the same second
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        Status first = GsonHelper.getGson().fromJson(api(api.port(), "POST", "status/create_status",
                "text=Two+more.+%23weekend+watch%23"), Status.class);
        Status second = GsonHelper.getGson().fromJson(api(api.port(), "POST", "status/create_status",
                "text=And+another.+%23weekend+watch%23"), Status.class);
        HashtagActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/topic?name=weekend%20watch"),
                HashtagActivity.class);

        // At least four items must be present, because the two new posts join the two existing
        // ones.
        waitUntil(() -> feed(activity) != null && feed(activity).getCount() >= 4);
        // Even with equal seconds, the later post must come first and no status may appear twice,
        // so the list must be exactly these four ids in this order.
        assertEquals(List.of(second.id, first.id, "3004", "3001"), ids(activity));
    }

    @Test
    public void pullingTheListDownReloadsItFromTheFirstPage() throws Exception {
        HashtagActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/topic?name=weekend%20watch"),
                HashtagActivity.class);
        waitUntil(() -> feed(activity) != null && feed(activity).getCount() > 0);
        // This status is posted after the list has loaded, so it can only appear after a refresh.
        Status posted = GsonHelper.getGson().fromJson(api(api.port(), "POST", "status/create_status",
                "text=One+more.+%23weekend+watch%23"), Status.class);

        // the list's pull-down gesture hands the swipe layout's listener its refresh
        SwipeRefreshLayout swipe = ((HashTagFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_container)).mSwipeRefreshLayout;
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection reaches
        // it so that onRefresh can be called directly, without simulating a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Exactly three ids means the list was replaced from the first page, rather than the new
        // status being added to the two already shown.
        waitUntil(() -> ids(activity).size() == 3);
        assertEquals(List.of(posted.id, "3004", "3001"), ids(activity));
    }

    /**
     * Collects the status id of each feed item in adapter order. The cast to StatusFeedItem would
     * fail the test with a ClassCastException if any other kind of item were listed.
     */
    private static List<String> ids(HashtagActivity activity) {
        List<String> ids = new ArrayList<>();
        for (BaseStatusFeedItem item : feed(activity).getAllItems()) {
            ids.add(((StatusFeedItem) item).status.id);
        }
        return ids;
    }

    /**
     * Returns null while the content fragment is missing, is not a HashTagFragment, or has no list
     * view yet. Otherwise getWrappedAdapter unwraps the list view's adapter to reach the
     * StatusFeedAdapter.
     */
    private static StatusFeedAdapter feed(HashtagActivity activity) {
        Object f = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        return f instanceof HashTagFragment && ((HashTagFragment) f).mListView != null
                ? (StatusFeedAdapter) ((HashTagFragment) f).mListView.getWrappedAdapter() : null;
    }
}
