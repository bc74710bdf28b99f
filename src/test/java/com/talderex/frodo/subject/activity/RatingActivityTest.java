package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.RatingEditFragment;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.subject.view.LottieRatingBar;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Marking a TV show as wanted from the mark screen posts the mark and closes the screen; with the
 * share box checked, the share card of the mark opens, with the mark's place among the user's
 * marks of films and series, in words that fit a show, readable on the show's dark colour, the
 * user's avatar beside the name. Marking a released movie done goes straight to the rating, without
 * the panel for films not out yet; a tapped star sets the rating that is posted. A comment past its
 * length offers to write a review instead (Cancel, "Write a review"); an event's comment past its
 * 140 characters is not posted.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        GroupTestSupport.signInAt(api.port(), "dario");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markingWithTheShareBoxOpensTheShareCard() throws Exception {
        RatingActivity page = open("tv/201", 0);

        BaseScreens.waitUntil(() -> page.findViewById(R.id.btn_ok) != null);
        ((CheckBox) page.findViewById(R.id.check_weibo_wechat)).setChecked(true);
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        BaseScreens.waitUntil(page::isFinishing);
        ShareCardActivity card = BaseScreens.open(page, ShareCardActivity.class);
        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(card, "dario") && BaseScreens.shows(card, "2026-");
        });
        // Dario's second film or series marked to watch (after movie 101)
        assertTrue(BaseScreens.shows(card, "No. 2 title in Movies and TV"));
        assertTrue(BaseScreens.shows(card, "this title (Movies and TV)"));
        // the mark's texts stand out from the show's dark backdrop
        assertTrue(BaseScreens.readsOnScreen(card, card.findViewById(R.id.content_seen_count)));
        assertTrue(BaseScreens.showsOnScreen(card, "Harbour Lights"));
        assertTrue(BaseScreens.showsOnScreen(card, card.getString(R.string.share_card_save)));
        // the user's avatar beside the name
        View avatar = card.findViewById(R.id.content_avatar);
        assertTrue(avatar.getHeight() > 0 && ((View) card.findViewById(R.id.content_name).getParent()).getLeft() >= avatar.getRight());
    }

    @Test
    public void aLongCommentOffersToWriteAReview() throws Exception {
        RatingActivity page = open("movie/103", 0);
        BaseScreens.waitUntil(() -> BaseScreens.find(page.getWindow().getDecorView(), EditText.class) != null);
        BaseScreens.find(page.getWindow().getDecorView(), EditText.class).setText("x".repeat(400));
        // the hint's two actions read their words beside each other
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(page, page.getString(R.string.write_review)));
        View cancel = page.findViewById(R.id.action_cancel);
        assertTrue(BaseScreens.showsOnScreen(page, page.getString(R.string.cancel))
                && page.findViewById(R.id.action_ok).getLeft() >= cancel.getRight());
    }

    @Test
    public void anEventCommentPastItsLengthIsNotPosted() throws Exception {
        Event event = GsonHelper.getGson().fromJson(BaseScreens.api(api.port(), "event/501"), Event.class);
        Activity host = BaseScreens.host();
        RatingActivity.start(host, event, null, 0);
        RatingActivity page = BaseScreens.open(host, RatingActivity.class);
        BaseScreens.waitUntil(() -> page.findViewById(R.id.btn_ok) != null);
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab.isMenuVisible()) {
                ((EditText) tab.getView().findViewById(R.id.comment_input)).setText("x".repeat(141));
            }
        }

        page.findViewById(R.id.btn_ok).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertFalse(BaseScreens.api(api.port(), "event/501/interests").contains("xxxx"));
    }

    @Test
    public void doneOnAReleasedMovieShowsNoConvertPanel() throws Exception {
        RatingActivity page = open("movie/102", 2);

        BaseScreens.waitUntil(() -> page.findViewById(R.id.btn_ok) != null);
        int shown = 0;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof RatingEditFragment) {
                assertEquals(View.GONE, ((RatingEditFragment) f).binding.convertLayout.getVisibility());
                shown++;
            }
        }
        assertTrue(shown > 0);
    }

    @Test
    public void tappedStarRatesTheMovie() throws Exception {
        RatingActivity page = open("movie/102", 2);
        BaseScreens.waitWithClock(() -> page.findViewById(R.id.btn_ok) != null && shownStars(page) != null);
        LottieRatingBar stars = shownStars(page);

        // the fourth of the five stars
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 1, 0));
        assertTrue(BaseScreens.shows(page, page.getResources().getStringArray(R.array.rating_level)[3]));
        page.findViewById(R.id.btn_ok).performClick();
        BaseScreens.waitUntil(page::isFinishing);
        assertTrue(BaseScreens.api(api.port(), "movie/102/interests").contains("\"star_count\":4"));
    }

    /** The star bar of the tab shown, once laid out (the other tab's bar is hidden). */
    private static LottieRatingBar shownStars(RatingActivity page) {
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            LottieRatingBar bar = BaseScreens.find(tab.getView(), LottieRatingBar.class);
            if (bar != null && bar.isShown() && bar.getWidth() > 0) {
                return bar;
            }
        }
        return null;
    }

    /** The mark screen of the local API's film or series (its path), as its page opens it. */
    private RatingActivity open(String path, int markAction) {
        Movie movie = GsonHelper.getGson().fromJson(BaseScreens.api(api.port(), path), Movie.class);
        Activity host = BaseScreens.host();
        RatingActivity.start(host, movie, null, markAction);
        return BaseScreens.open(host, RatingActivity.class);
    }
}
