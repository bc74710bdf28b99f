package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sharing a fresh mark as a card shows the subject with its score rounded half up to one decimal,
 * under the "done" share title; its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingCardShareActivityTest {

    @Test
    public void cardShowsTheSubjectAndItsRoundedScore() {
        RatingCardShareActivity card = openCard();

        assertTrue(BaseScreens.showsOnScreen(card, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.shows(card, "8.3"));
        assertTrue(BaseScreens.shows(card, card.getString(R.string.interest_share)));
    }

    @Test
    public void closeButtonClosesTheCard() {
        RatingCardShareActivity card = openCard();

        assertTrue(card.findViewById(R.id.close).performClick());
        ShadowLooper.idleMainLooper(); // runs the task the click posted: ButterKnife re-enables all clicks in it
        assertTrue(card.isFinishing());
    }

    private static RatingCardShareActivity openCard() {
        Movie movie = new Movie();
        movie.id = "101";
        movie.type = "movie";
        movie.title = "The Lighthouse Keeper";
        movie.rating = new Rating();
        movie.rating.value = 8.25f;
        movie.rating.count = 3;
        Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_DONE;
        Activity host = BaseScreens.host();
        RatingCardShareActivity.start(host, interest, movie);
        return BaseScreens.open(host, RatingCardShareActivity.class);
    }
}
