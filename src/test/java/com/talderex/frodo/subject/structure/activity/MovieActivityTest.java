package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.MovieListActivity;
import com.talderex.frodo.subject.structure.view.HeaderView;
import com.talderex.frodo.subject.structure.view.InterestLayout;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.view.SubjectRatingView;
import com.talderex.frodo.subject.view.SubjectVerifyAuthorItemView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.activity.InnerFacadeActivity;
import com.talderex.stubs.api.ApiServer;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A movie's route opens its subject page, which loads the subject from the API and shows it, its
 * short comments (on a card with the count beside its title), its reviews in the review tab, its
 * title, rating and body rows (down to the verified author's Follow) readable on a dark scheme; a
 * link to the movie shown (also as tv/) refreshes that page instead of opening another; a movie the
 * API doesn't know leaves the error on the page; an ad that the API gives opens from the
 * page's ad header. A signed-in user with no marks sees the mark hint under the mark buttons. A
 * first visit shows the page's tips over the dimmed page, their OK readable on its own ground. A
 * film in a top list shows its rank in it under the rating. A signed-out tap on a comment's vote
 * leaves the comment unvoted.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> "The Lighthouse Keeper".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/movie/101", activity.uri);
    }

    @Test
    public void reviewTabShowsTheMoviesReviews() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "Waiting as a way of life"));
    }

    @Test
    public void shortCommentsShowAsWideAsTheList() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        View page = activity.getWindow().getDecorView();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(page, "Quiet and beautiful."));
        // each comment row takes the list's width (a narrow one held the page while cut to four lines)
        ViewGroup comments = BaseScreens.find(page, InterestLayout.class).findViewById(R.id.item_container);
        for (int i = 0; i < comments.getChildCount(); i++) {
            assertEquals(comments.getWidth(), comments.getChildAt(i).getWidth());
        }
        // the count stands at the right of the card's title, "All comments" under the rows
        View card = BaseScreens.find(page, InterestLayout.class);
        int[] title = new int[2];
        int[] count = new int[2];
        int[] rows = new int[2];
        int[] all = new int[2];
        card.findViewById(R.id.title).getLocationInWindow(title);
        card.findViewById(R.id.more_text).getLocationInWindow(count);
        comments.getLocationInWindow(rows);
        card.findViewById(R.id.view_more).getLocationInWindow(all);
        assertTrue(count[0] > title[0] + card.findViewById(R.id.title).getWidth());
        assertTrue(count[1] < title[1] + card.findViewById(R.id.title).getHeight());
        assertTrue(all[1] >= rows[1] + comments.getHeight());
    }

    @Test
    public void signedOutVoteTapLeavesTheCommentUnvoted() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        View page = activity.getWindow().getDecorView();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(page, "Quiet and beautiful."));
        View vote = BaseScreens.find(page, InterestLayout.class).findViewById(R.id.ic_vote_img);
        Drawable unvoted = vote.getBackground();
        vote.performClick();
        // the vote animation plays for a second, then the icon comes back as it was
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(unvoted, vote.getBackground());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ratingReadsOnADarkSchemeMovie() throws Exception {
        // movie 101's colour scheme is dark: its rating card paints the score white, and the header
        // takes the dark theme's white title
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "9.0"));
        View score = BaseScreens.find(activity.getWindow().getDecorView(), SubjectRatingView.class).findViewById(R.id.rating_grade);
        assertTrue(BaseScreens.readsOnScreen(activity, score));
        assertTrue(BaseScreens.readsOnScreen(activity, BaseScreens.find(activity.getWindow().getDecorView(), HeaderView.class).title));
        // the rows below the header (here "Buy tickets") lie on the scheme's colour in the theme's colours
        BaseScreens.waitUntil(() -> BaseScreens.find(activity.getWindow().getDecorView(), ItemActionLayout.class) != null);
        assertTrue(BaseScreens.readsOnScreen(activity, BaseScreens.find(activity.getWindow().getDecorView(), ItemActionLayout.class).title));
        // further down, the verified author's Follow: white on the dark theme's follow ground
        BaseScreens.waitUntil(() -> BaseScreens.find(activity.getWindow().getDecorView(), SubjectVerifyAuthorItemView.class) != null);
        View author = BaseScreens.find(activity.getWindow().getDecorView(), SubjectVerifyAuthorItemView.class);
        int[] at = new int[2];
        author.getLocationInWindow(at);
        AppBarLayout appBar = activity.findViewById(R.id.appbar);
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior()).setTopAndBottomOffset(600 - at[1]);
        assertTrue(BaseScreens.readsOnScreen(activity, author.findViewById(R.id.follow)));
    }

    @Test
    public void markHintOfAUserWithNoMarksLiesUnderTheMarkButtons() throws Exception {
        BaseScreens.signIn();
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, activity.getString(R.string.subject_mark_hint)));
        HeaderView header = BaseScreens.find(activity.getWindow().getDecorView(), HeaderView.class);
        View wish = header.findViewById(R.id.button_wish_container);
        int[] wishAt = new int[2];
        int[] hintAt = new int[2];
        wish.getLocationInWindow(wishAt);
        header.findViewById(R.id.mark_hint_container).getLocationInWindow(hintAt);
        assertTrue(hintAt[1] >= wishAt[1] + wish.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstVisitTipsDimThePageUntilOk() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        View tips = activity.findViewById(R.id.tips_layout_container);
        BaseScreens.waitWithClock(() -> tips.getVisibility() == View.VISIBLE);
        // The tips fade in over 150 ms, which a test's drawing doesn't step through: the fade is ended.
        tips.clearAnimation();
        activity.findViewById(R.id.subject_overlay).clearAnimation();
        TextView ok = activity.findViewById(R.id.tips_ok_button);
        assertTrue(ColorUtils.calculateContrast(ok.getCurrentTextColor(), ((ColorDrawable) ok.getBackground()).getColor()) >= 1.5);
        int dimmed = brightnessAt(activity, 540, 300);
        ok.performClick();
        assertTrue(dimmed < brightnessAt(activity, 540, 300));
    }

    /** The brightness (the sum of the channels) of a point of the screen laid out at 1080x1920. */
    private static int brightnessAt(Activity activity, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        BaseScreens.layOut(activity).draw(new Canvas(shot));
        int pixel = shot.getPixel(x, y);
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    @Test
    public void tvLinkOfTheShownMovieOpensNoSecondPage() throws Exception {
        Activity host = BaseScreens.host();
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        BaseScreens.waitUntil(() -> activity.data != null);
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/tv/101", null, null));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void givenAdOpensFromItsHeader() throws Exception {
        Uri poster = BaseScreens.picked("poster.jpg").<Uri>getParcelableArrayListExtra("image_uris").get(0);
        JsonObject ad = new JsonObject();
        ad.addProperty("image", poster.toString());
        ad.addProperty("logo", poster.toString());
        ad.addProperty("redirect_url", "douban://talderex.com/channel/1001");
        ApiServer.giveAd(api.port(), ad);
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/101", MovieActivity.class);
        // The ad's header comes in once its image has loaded, its logo and mark in the toolbar's
        // row; a tap opens the ad over the page.
        BaseScreens.waitWithClock(() -> activity.infoContainer != null
                && BaseScreens.showsOnScreen(activity, activity.getString(R.string.movie_ad_mark)));
        activity.infoContainer.mAdHeader.performClick();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, activity.getString(R.string.movie_ad_skip, 3)));
    }

    @Test
    public void honorRowShowsTheFilmsRankInItsList() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/102", MovieActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Top 250 films"));
        assertTrue(BaseScreens.showsOnScreen(activity, "No. 2"));

        // a tap on the honor opens its list
        ArrayList<View> honor = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(honor, "Top 250 films", View.FIND_VIEWS_WITH_TEXT);
        ((View) honor.get(0).getParent()).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InnerFacadeActivity facade = Robolectric.buildActivity(InnerFacadeActivity.class, link).setup().get();
        MovieListActivity list = BaseScreens.open(facade, MovieListActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(list, "Top 250 films"));
    }

    @Test
    public void unknownMovieShowsTheError() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/movie/999999", MovieActivity.class);
        BaseScreens.waitUntil(() -> activity.mEmptyView.mode == EmptyView.Mode.ERROR);
        assertNull(activity.data);
    }
}
