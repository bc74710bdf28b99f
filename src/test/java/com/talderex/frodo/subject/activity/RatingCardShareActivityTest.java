package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sharing a fresh mark as a card shows the subject with its score rounded half up to one decimal,
 * under the "done" share title, and an app with its price under the price caption; its close button
 * closes it.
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

    @Test
    public void appCardCaptionsItsPriceAsThePrice() {
        App app = new App();
        app.id = "7";
        app.type = "app";
        app.title = "Star Chart";
        app.appCateName = "Education";
        app.price = "Free";
        RatingCardShareActivity card = openCard(app);

        assertTrue(BaseScreens.shows(card, card.getString(R.string.ticket_price) + "Free"));
    }

    private static RatingCardShareActivity openCard() {
        Movie movie = new Movie();
        movie.id = "101";
        movie.type = "movie";
        movie.title = "The Lighthouse Keeper";
        movie.rating = new Rating();
        movie.rating.value = 8.25f;
        movie.rating.count = 3;
        return openCard(movie);
    }

    private static RatingCardShareActivity openCard(LegacySubject subject) {
        Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_DONE;
        Activity host = BaseScreens.host();
        RatingCardShareActivity.start(host, interest, subject);
        return BaseScreens.open(host, RatingCardShareActivity.class);
    }
}
