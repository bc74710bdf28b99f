package com.talderex.movie.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cinema's group-buy deals: the deals on sale there, as a list (a single deal would open at once);
 * a tapped deal opens its page (no details heading for a deal without details, the phone labelled).
 */
@RunWith(RobolectricTestRunner.class)
public class TuanDealsTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        // the older screens' provider is made once a process: this test's application gets its own
        Field provider = OAuthDataProvider.class.getDeclaredField("sInstance");
        provider.setAccessible(true);
        provider.set(null, null);
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void listsTheDealsOfTheCinema() throws Exception {
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanListActivity.class)
                .putExtra("cinema", cinema);
        TuanListActivity deals = Robolectric.buildActivity(TuanListActivity.class, intent).setup().get();
        View root = deals.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "Weekday ticket"));
        assertTrue(BaseScreens.shows(root, "Two tickets and popcorn"));
        assertFalse(deals.isFinishing());
    }

    @Test
    public void tappedDealOpensItsPage() throws Exception {
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanListActivity.class)
                .putExtra("cinema", cinema);
        TuanListActivity deals = Robolectric.buildActivity(TuanListActivity.class, intent).setup().get();
        View root = deals.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "Two tickets and popcorn"));
        // the tapped part of the row is the one that shows the deal
        View deal = BaseScreens.find(root, ListView.class).getChildAt(0).findViewById(R.id.item_tuan);
        assertTrue(BaseScreens.shows(deal, "Two tickets and popcorn"));
        deal.performClick();

        TuanDealInfoActivity info = BaseScreens.open(shadowOf(deals).getNextStartedActivity(), TuanDealInfoActivity.class);
        View page = info.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Unused codes are refunded."));
        assertTrue(BaseScreens.shows(page, "Two tickets and popcorn at Harbour Cinema"));
        // the deal has no details, so their heading stays hidden; the service phone has its label
        assertFalse(page.findViewById(R.id.tv_tuan_detail_title).isShown());
        assertTrue(BaseScreens.shows(page, info.getString(R.string.cinema_phone)));
    }
}
