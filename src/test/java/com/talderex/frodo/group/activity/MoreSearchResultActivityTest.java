/*
 * Routes a group search link with the keyword train, then checks the action bar title formatted
 * with that keyword and the one group the local API returns for it. Results arrive after the
 * screen opens, so the adapter is read only once it exists and holds exactly one row.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The typed group search link ("more groups" for a keyword) lists the groups found for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSearchResultActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void groupSearchLinkListsGroupsForTheKeyword() throws Exception {
        MoreSearchResultActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/search/group?q=train"),
                MoreSearchResultActivity.class);

        assertEquals(screen.getString(R.string.more_group_search_title, "train"),
                screen.getSupportActionBar().getTitle().toString());
        ListView groups = screen.findViewById(R.id.search_group_list);
        BaseScreens.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // The row item is cast to Group, so the adapter holds model objects; the name is checked
        // both in the data and as drawn text on screen.
        assertEquals("Train Readers", ((Group) groups.getAdapter().getItem(0)).name);
        assertTrue(BaseScreens.showsOnScreen(screen, "Train Readers"));
    }
}
