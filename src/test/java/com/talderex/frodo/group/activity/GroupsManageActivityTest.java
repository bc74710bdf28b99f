package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "manage" entry of the joined groups header opens the four tabs: all groups, posted, replied and viewed topics,
 * under the screen's title.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsManageActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void headerEntryShowsTheFourTabs() {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        GroupsManageActivity.launch(host);
        GroupsManageActivity screen = BaseScreens.open(host, GroupsManageActivity.class);

        androidx.viewpager.widget.PagerAdapter tabs = screen.mViewPager.getAdapter();
        assertEquals(4, tabs.getCount());
        assertEquals(screen.getString(R.string.title_all_group), tabs.getPageTitle(0).toString());
        assertEquals(screen.getString(R.string.title_viewed_group_topic), tabs.getPageTitle(3).toString());
        assertEquals(screen.getString(R.string.title_my_groups), String.valueOf(screen.getSupportActionBar().getTitle()));
    }

    @Test
    public void fewJoinedGroupsEndWithTheRecommendedOnes() throws Exception {
        // user 1 is in group 602 only; under ten groups, the list ends with the link to more groups
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        GroupsManageActivity.launch(host);
        GroupsManageActivity screen = BaseScreens.open(host, GroupsManageActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "Train Readers"));
        assertTrue(BaseScreens.showsOnScreen(screen, screen.getString(R.string.group_recommend_more)));
    }
}
