/*
 * Checks that the likers screen reached from a status page lists the users who liked that status.
 * The test first likes status 3004 through the local API as the signed-in user, opens the status
 * page by its route and waits for the status to load. It then taps the likers menu item and builds
 * the likers activity from the intent that tap started. The rows helper takes the list's own
 * adapter out from under any header wrapper, so counts and items cover the likers alone.
 */
package com.talderex.frodo.status.activity;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.status.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A status's likers, opened from the status's page: they list the users who liked it, from the
 * API.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationLikersActivityTest {
    /**
     * Serves the API from a local stub for each test; api.port() gives the address the direct POST
     * below goes to.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        // Requests run as the signed-in user, so the like made below is that user's.
        BaseScreens.signIn();
    }

    @Test
    public void statusPageOpensItsLikers() throws Exception {
        // the data set's first user likes status 3004
        assertTrue(api(api.port(), "POST", "status/3004/like", null).contains("\"liked\":true"));
        StatusDetailActivity detail = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/3004"), StatusDetailActivity.class);
        // The status loads asynchronously; the wait makes sure it is there before the menu is
        // used.
        waitUntil(() -> detail.status != null);

        assertTrue(shadowOf(detail).clickMenuItem(R.id.status_detail_likers));
        // Under Robolectric the click only records the start; the intent is read here and the
        // activity is built from it by hand.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(StatusNotificationLikersActivity.class.getName(), intent.getComponent().getClassName());
        StatusNotificationLikersActivity likers = Robolectric.buildActivity(StatusNotificationLikersActivity.class,
                intent).setup().get();
        // The list fills only once the API answers, so the test polls for a non-zero count instead
        // of checking straight away.
        waitUntil(() -> rows(likers) != null && rows(likers).getCount() > 0);
        // Exactly one liker, user 1, which comes from the like made at the start of the test.
        assertEquals(1, rows(likers).getCount());
        assertEquals("1", ((User) rows(likers).getItem(0)).id);
    }

    private static ListAdapter rows(StatusNotificationLikersActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter whose
        // count includes those rows; unwrapping keeps counts and positions to the data rows. The
        // helper returns null while the list or its adapter is missing, and the wait above treats
        // that as not ready.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
