package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.group.fragment.CategoryGroupsFragment;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "groups by category" entry of the joined groups header opens the category pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGroupsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void headerEntryShowsTheCategoryPages() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        CategoryGroupsActivity.start(host);
        CategoryGroupsActivity screen = BaseScreens.open(host, CategoryGroupsActivity.class);

        assertEquals(screen.getString(R.string.classified_group_title),
                screen.getSupportActionBar().getTitle().toString());
        // one page a category of the groups; the first, Film, lists its group
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "Slow Cinema Club"));
        // its member count, with what the group calls its members
        assertTrue(BaseScreens.shows(screen, "3 slow watchers"));
        assertEquals(2, screen.mViewPager.getAdapter().getCount());
    }

    @Test
    public void signedOutTheRouteStopsThePagesSpinner() throws Exception {
        CategoryGroupsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/category_groups"), CategoryGroupsActivity.class);

        // the pages list the groups only for a signed-in user
        BaseScreens.waitUntil(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CategoryGroupsFragment && f.getView() != null));
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof CategoryGroupsFragment) {
                assertFalse(BaseScreens.find(page.getView(), LoadingLottieView.class).isShown());
            }
        }
    }
}
