/*
 * Tests the share-card screen under Robolectric against the local stub API. Link tests pass a JSON
 * share_data, holding a screenshot type and a subject URI, through the dispatcher so the card
 * fetches its data. The other tests start the activity directly with an interest, a subject and a
 * share type in the intent extras, so nothing is fetched for the subject. Every drawing test polls
 * while moving the main looper's clock 150 ms per round, because the card is laid out on a delay
 * after its data arrive. The openLink helper builds the link for any type and path.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A share card link for a movie opens the share card, which fetches the movie and draws its card
 * (the screener lays the card out 150 ms after the data arrive, so the clock is moved on); a link
 * to a movie the API doesn't know closes the card. Links of a review and of a mark draw their cards
 * in the colours of the subject the review or mark carries; the comments card's texts read on the
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardActivityTest {
    /**
     * Every test except the in-memory ones relies on the rule's server for the linked subject,
     * review or mark.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void shareCardLinkDrawsTheMoviesCard() throws Exception {
        Activity host = BaseScreens.host();
        // screenshot_type picks the kind of card and screenshot_url names what to fetch.
        String data = "{\"screenshot_type\":\"movie\",\"screenshot_url\":\"douban://talderex.com/movie/101\"}";
        // Uri.encode keeps the JSON's quotes and braces intact inside the query parameter.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        ShareCardActivity page = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(() -> {
            // Each poll advances the clock so the delayed layout can run; without it the title
            // would never be drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(page, "The Lighthouse Keeper");
        });
    }

    @Test
    public void shareCardLinksOfAReviewAndAMarkDrawTheirCards() throws Exception {
        // The review link goes through the same dispatcher path with type "review".
        ShareCardActivity review = openLink("review", "review/7001");
        // the review's own part is its partial page; the subject block above it is the app's
        assertTrue(BaseScreens.pageUri(review).startsWith("douban://partial.talderex.com/review/7001/_content"));
        // The review card must show its subject's title, which comes from the review's data, not
        // from the link.
        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(review, "The Lighthouse Keeper");
        });
        // A mark link names the movie and the interest id, and the card shows that mark's comment.
        ShareCardActivity mark = openLink("interest", "movie/101/interest/5001");
        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(mark, "Quiet and beautiful.");
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentsCardTextsReadOnTheCard() throws Exception {
        // Type "interests" points at the movie's list of marks rather than a single one.
        ShareCardActivity card = openLink("interests", "movie/101/interests");
        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(card, "Quiet and beautiful.");
        });
        // the ratings' count lies on the subject's body colour, not on the card's dark backdrop
        assertTrue(BaseScreens.readsOnScreen(card, card.findViewById(R.id.score_count)));
    }

    @Test
    public void subjectCardOfASubjectWithoutColourSchemeDrawsTheCard() throws Exception {
        // The movie carries only id, type, title and uri, so it has no colour scheme of its own.
        Movie movie = new Movie();
        movie.id = "101";
        movie.type = "movie";
        movie.title = "The Lighthouse Keeper";
        movie.uri = "douban://talderex.com/movie/101";
        Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_DONE;
        Activity host = BaseScreens.host();
        // The extras use the keys the card reads, so the link and fetch steps are skipped.
        host.startActivity(new Intent(host, ShareCardActivity.class).putExtra("interest", interest)
                .putExtra("com.talderex.frodo.SUBJECT", movie).putExtra("share_type", "movie"));
        ShareCardActivity card = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(card, "The Lighthouse Keeper");
        });
        // Unlike an unknown movie, a subject without a colour scheme keeps the card open.
        assertFalse(card.isFinishing());
    }

    @Test
    public void eventCardLinksThePhoneNumberInItsIntro() throws Exception {
        Event event = new Event();
        event.id = "501";
        event.type = "event";
        event.title = "Harbour Jazz Night";
        event.uri = "douban://talderex.com/event/501";
        // The intro holds a phone number written with spaces and a country prefix.
        event.intro = "Seats on +86 10 6512 3456.";
        Activity host = BaseScreens.host();
        host.startActivity(new Intent(host, ShareCardActivity.class).putExtra("interest", new Interest())
                .putExtra("com.talderex.frodo.SUBJECT", event).putExtra("share_type", "subject"));
        ShareCardActivity card = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(card, "6512 3456");
        });
        TextView intro = card.findViewById(R.id.brief_content);
        // Collects every URLSpan across the whole intro text; exactly one, a tel: link, is
        // expected.
        URLSpan[] links = ((Spanned) intro.getText()).getSpans(0, intro.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("tel:"));
    }

    @Test
    public void markCardOfASubjectWithoutColourSchemeDrawsTheCard() throws Exception {
        Movie movie = new Movie();
        movie.id = "101";
        movie.type = "movie";
        movie.title = "The Lighthouse Keeper";
        movie.uri = "douban://talderex.com/movie/101";
        Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_DONE;
        interest.comment = "Quiet and beautiful.";
        Activity host = BaseScreens.host();
        // Share type "interest" draws the comment straight from the in-memory interest.
        host.startActivity(new Intent(host, ShareCardActivity.class).putExtra("interest", interest)
                .putExtra("com.talderex.frodo.SUBJECT", movie).putExtra("share_type", "interest"));
        ShareCardActivity card = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(card, "Quiet and beautiful.");
        });
        assertFalse(card.isFinishing());
    }

    /**
     * Builds the same share_data JSON as the first test for any type and path under the app's
     * scheme, and asserts the route matched.
     */
    private static ShareCardActivity openLink(String type, String path) {
        Activity host = BaseScreens.host();
        String data = "{\"screenshot_type\":\"" + type + "\",\"screenshot_url\":\"douban://talderex.com/" + path + "\"}";
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        return BaseScreens.open(host, ShareCardActivity.class);
    }

    @Test
    public void shareCardLinkOfAnUnknownMovieCloses() throws Exception {
        Activity host = BaseScreens.host();
        // Id 999999 is not among the API's movies, so the fetch fails and the card closes.
        String data = "{\"screenshot_type\":\"movie\",\"screenshot_url\":\"douban://talderex.com/movie/999999\"}";
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        ShareCardActivity page = BaseScreens.open(host, ShareCardActivity.class);

        // The card finishing is the only sign checked; nothing is drawn.
        BaseScreens.waitUntil(page::isFinishing);
    }
}
