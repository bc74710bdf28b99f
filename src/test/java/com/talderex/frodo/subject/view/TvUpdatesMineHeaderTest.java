package com.talderex.frodo.subject.view;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.activity.TvUpdatesActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The tv updates page (its route) shows a signed-in user, above the week's updates, the series
 * they follow in a row with a sticky day title: the row, its items and its title header inflate.
 * The updates' filter header puts the count of shows and the tag filter on one inset line.
 */
@RunWith(RobolectricTestRunner.class)
public class TvUpdatesMineHeaderTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeShowsTheFollowedSeriesInTheMineRowAndTheCountBesideTheTagFilter() throws Exception {
        TvUpdatesActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/tv/updates"),
                TvUpdatesActivity.class);
        BaseScreens.waitUntil(() -> {
            TvUpdatesMineHeader row = BaseScreens.find(page.getWindow().getDecorView(), TvUpdatesMineHeader.class);
            return row != null && BaseScreens.shows(row, "Harbour Lights");
        });
        BaseScreens.waitUntil(() -> {
            TvUpdatesFilterHeader header = BaseScreens.find(page.getWindow().getDecorView(), TvUpdatesFilterHeader.class);
            return header != null && header.mTotal.getText().length() > 0 && BaseScreens.showsOnScreen(page, "Harbour Lights");
        });
        TvUpdatesFilterHeader header = BaseScreens.find(page.getWindow().getDecorView(), TvUpdatesFilterHeader.class);
        View total = header.mTotal;
        View tag = header.mTagFilter;
        assertTrue(total.getLeft() > 0 && tag.getLeft() >= total.getRight());
        assertTrue(tag.getTop() < total.getBottom() && total.getTop() < tag.getBottom());
    }

    @Test
    public void pullingToRefreshTheAllTabAfterSigningInReloadsItsUpdates() throws Exception {
        FrodoAccountManager.getInstance().clearAccount(null);
        TvUpdatesActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/tv/updates"),
                TvUpdatesActivity.class);
        BaseScreens.waitUntil(() -> allTab(page) != null && BaseScreens.shows(allTab(page).getView(), "Harbour Lights"));
        BaseScreens.signIn();
        // the all tab pulled down: its refresh listener runs
        SwipeRefreshLayout swipe = BaseScreens.find(allTab(page).getView(), SwipeRefreshLayout.class);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        BaseScreens.waitUntil(() -> !swipe.isRefreshing());
        assertTrue(BaseScreens.shows(allTab(page).getView(), "Harbour Lights"));
    }

    /** The page's first tab, all the week's updates, once built; null before. */
    private static Fragment allTab(TvUpdatesActivity page) {
        for (Fragment pager : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
                if (tab.getArguments().getInt("key_tab_index") == 0 && tab.getView() != null) {
                    return tab;
                }
            }
        }
        return null;
    }
}
