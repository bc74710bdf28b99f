/*
 * Opens the trailer screen through a movie's trailer route against the local API. One case checks
 * that the vendor fragment is placed in its container. Another waits for the trailer and source
 * rows and checks that the toolbar back button reads on screen. It then selects the list's second
 * row and moves the app bar up by half its scroll range, so the vendor entry shows. The last case
 * signs in, opens a given trailer id, sends a comment from the social bar and polls the local API
 * for it.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.vendor.MovieSubjectVendorFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A movie's trailers open by their route in the trailer page, which plays them in the movie's
 * vendor (trailer) section, the page's white back arrow on the black bar above the video; a comment
 * sent from the bottom bar is posted on the trailer.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTrailerActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsTheMoviesTrailers() {
        MovieTrailerActivity trailers = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/trailer"),
                MovieTrailerActivity.class);
        ShadowLooper.idleMainLooper();

        Fragment vendor = trailers.getSupportFragmentManager().findFragmentById(R.id.fragment_container_v);
        assertTrue(vendor instanceof MovieSubjectVendorFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trailersAndVendorsShow() throws Exception {
        MovieTrailerActivity trailers = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/trailer"),
                MovieTrailerActivity.class);

        // The trailer title and the source count must both be present before the layout checks
        // below run.
        BaseScreens.waitUntil(() -> BaseScreens.shows(trailers, "Final trailer") && BaseScreens.shows(trailers, "1 sources"));
        assertTrue(BaseScreens.readsOnScreen(trailers,
                BaseScreens.find(trailers.mStructureToolBarLayout.mToolBar, ImageButton.class)));
        ArrayList<View> rows = new ArrayList<>();
        trailers.getWindow().getDecorView().findViewsWithText(rows, "Final trailer", View.FIND_VIEWS_WITH_TEXT);
        // Waits, with the clock advancing, until the first view whose text is the trailer title
        // has been laid out with a height.
        BaseScreens.waitWithClock(() -> rows.get(0).getHeight() > 0);
        // the vendors follow the trailers in the list (a header sized to its first row): they show
        // once the page is scrolled up halfway
        BaseScreens.waitUntil(() -> BaseScreens.find(trailers.getWindow().getDecorView(), ListView.class).getCount() > 2);
        BaseScreens.find(trailers.getWindow().getDecorView(), ListView.class).setSelection(1);
        // Below, the app bar's behavior offset is set to minus half its total scroll range, moving
        // it up halfway; a range of 200 px gives an offset of -100.
        AppBarLayout page = trailers.findViewById(R.id.appbar);
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) page.getLayoutParams()).getBehavior())
                .setTopAndBottomOffset(-page.getTotalScrollRange() / 2);
        assertTrue(BaseScreens.showsOnScreen(trailers, "Harbour Play"));
    }

    @Test
    public void commentFromTheBottomBarIsPostedOnTheTrailer() throws Exception {
        BaseScreens.signIn();
        MovieTrailerActivity trailer = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/trailer?trailer_id=1111"),
                MovieTrailerActivity.class);
        // The trailer data must be loaded before the comment is sent.
        BaseScreens.waitUntil(() -> trailer.data != null);

        trailer.socialBar.mReplyContent.setText("That lamp!");
        trailer.socialBar.findViewById(R.id.btn_send).performClick();
        // The comment is checked on the server under trailer id 1111, the id taken from the
        // route's query.
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "trailer/1111/comments").contains("That lamp!"));
    }
}
