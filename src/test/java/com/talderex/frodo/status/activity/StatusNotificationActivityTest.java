/*
 * Robolectric test that signs in, opens the notifications route against the local API, and reads
 * the list view's adapter. The rows helper unwraps a HeaderViewListAdapter, which ListView uses
 * once headers or footers are added, so counts and items cover only the notifications.
 */
package com.talderex.frodo.status.activity;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Notification;
import com.talderex.frodo.status.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The status notifications, opened by their route: they list what others said on the signed-in
 * user's statuses, from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeListsCommentsOnMyStatuses() throws Exception {
        StatusNotificationActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/notifications"),
                StatusNotificationActivity.class);

        ListView list = activity.findViewById(R.id.list_view);
        // rows returns null until the list has an adapter, so the null check guards the count.
        waitUntil(() -> rows(list) != null && rows(list).getCount() > 0);
        // user 2 commented "Enjoy!" on status 3001 of user 1
        assertEquals(1, rows(list).getCount());
        Notification notification = (Notification) rows(list).getItem(0);
        assertTrue(notification.text.endsWith("Enjoy!"));
        // The notification's target is the route of status 3001, the status that was commented on.
        assertEquals("douban://talderex.com/status/3001", notification.targetUri);
        assertTrue(BaseScreens.showsOnScreen(activity, "Enjoy!"));
    }

    /** The notification rows, without the list's footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When no header or footer wrapper is present, the list's own adapter is returned as it
        // is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

}
