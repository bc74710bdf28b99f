/*
 * Opens the orders screen through the my-orders route, or through the URI dispatcher. It checks
 * the toolbar title, that the back button is read out, and that the tickets fragment sits in the
 * container. Other cases tap the fragment's action and dispatch the link it started again to reach
 * the now-showing screen. Others sign in to load the bought tickets from the local API, or
 * recreate the activity and count the tickets fragments.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieTicketsFragment;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * "My orders" opens by its route: the movie ticket screen, titled as such (its back arrow reads on the
 * bar), showing the ticket list, once, after the screen is turned too.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTicketsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    /**
     * Native graphics mode is set for this case, which checks whether the toolbar's back button
     * reads on screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myOrdersRouteShowsTheTicketList() {
        MovieTicketsActivity tickets = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/myorders"),
                MovieTicketsActivity.class);
        ShadowLooper.idleMainLooper();

        assertEquals(tickets.getString(R.string.title_movie_ticket),
                tickets.getSupportActionBar().getTitle().toString());
        assertTrue(BaseScreens.readsOnScreen(tickets, BaseScreens.find(tickets.mToolBar, ImageButton.class)));
        Fragment list = tickets.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof MovieTicketsFragment);
    }

    @Test
    public void emptyListActionOpensTheShowingMovies() {
        Activity host = BaseScreens.host();
        // dispatch returns true when it handles the route; the screen it started is then opened
        // from the host.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/movie/myorders", null, null));
        MovieTicketsActivity tickets = BaseScreens.open(host, MovieTicketsActivity.class);
        ShadowLooper.idleMainLooper();

        ((MovieTicketsFragment) tickets.getSupportFragmentManager().findFragmentById(R.id.container))
                .onActionClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link started by the empty-list action is dispatched again from the host, so the test
        // follows it to the screen it names.
        assertTrue(UriDispatcher.dispatch(host, link.getDataString(), null, null));
        assertEquals(MovieShowingActivity.class.getName(),
                BaseScreens.started(host).getComponent().getClassName());
    }

    @Test
    public void myOrdersListTheTicketsTheUserBought() throws Exception {
        // Signing in makes the orders request run as a user, so the local API returns the bought
        // tickets and the coupon count.
        BaseScreens.signIn();
        MovieTicketsActivity tickets = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/myorders"),
                MovieTicketsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(tickets, "The Lighthouse Keeper"));
        // Ayla holds one usable coupon
        assertTrue(BaseScreens.showsOnScreen(tickets, "1 coupons available"));
    }

    @Test
    public void turnedScreenShowsOneTicketList() {
        ActivityController<MovieTicketsActivity> controller = Robolectric.buildActivity(MovieTicketsActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/myorders")).setup();
        // e.g. the phone is turned
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // After recreation the fragment manager is expected to hold exactly one tickets fragment,
        // not a restored one plus a newly added one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MovieTicketsFragment).count());
    }
}
