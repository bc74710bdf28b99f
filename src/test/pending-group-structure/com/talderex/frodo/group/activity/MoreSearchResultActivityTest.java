package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.MoreSearchGroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The typed group search link ("more groups" for a keyword) lists the groups found for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSearchResultActivityTest {

    @Test
    public void groupSearchLinkListsGroupsForTheKeyword() {
        MoreSearchResultActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/search/group?q=train"),
                MoreSearchResultActivity.class);

        assertEquals(screen.getString(R.string.more_group_search_title, "train"),
                screen.getSupportActionBar().getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof MoreSearchGroupFragment);
    }
}
