/*
 * Robolectric tests of the status detail page, as a signed-in user, against the local API. The
 * open helper dispatches a status route from a host and builds the intent that the host started.
 * The reply editor is built the same way from the intent that the reply menu item starts. Tests
 * drive the editor through onSend and poll with waitUntil. One test first creates a reshare
 * through the API, then opens that reshare's page.
 */
package com.talderex.frodo.status.activity;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A status's page, opened by its route, shows the status and its comments from the API; a reply
 * written from the page is posted, and the page shows it when opened again; a reply the server
 * refuses leaves the editor open with its text. A reshare's page shows the resharer's words above
 * the reshared status.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void pageShowsCommentsAndPostsAReply() throws Exception {
        StatusDetailActivity page = open("douban://talderex.com/status/3001");
        // Both the status and at least one comment row must be bound before the first row's text
        // is read.
        waitUntil(() -> page.status != null && comments(page).getChildCount() > 0);
        assertEquals("Enjoy!", commentText(page, 0));

        // clickMenuItem returns true only when the item was found and handled, so a missing reply
        // item fails here.
        assertTrue(shadowOf(page).clickMenuItem(R.id.status_detail_reply));
        StatusEditActivity reply = Robolectric.buildActivity(StatusEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        reply.mAutoCompleteText.setText("Thanks, it was great.");
        reply.onSend();
        // Finishing marks the end of the send. A fresh page is then opened so that the comments
        // are fetched again.
        waitUntil(reply::isFinishing);

        StatusDetailActivity again = open("douban://talderex.com/status/3001");
        // Two rows are expected: the existing "Enjoy!" comment, followed by the reply at index 1.
        waitUntil(() -> comments(again).getChildCount() == 2);
        assertEquals("Thanks, it was great.", commentText(again, 1));
    }

    @Test
    public void replyToAStatusDeletedMeanwhileKeepsTheEditorOpen() throws Exception {
        StatusDetailActivity page = open("douban://talderex.com/status/3002");
        waitUntil(() -> page.status != null);
        assertTrue(shadowOf(page).clickMenuItem(R.id.status_detail_reply));
        StatusEditActivity reply = Robolectric.buildActivity(StatusEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The status is deleted through the API after the editor opens but before the send, so the
        // server refuses the reply.
        api(api.port(), "POST", "status/3002/delete", null);

        reply.mAutoCompleteText.setText("Did you like the ending?");
        reply.onSend();
        // The publish button becoming clickable again shows the failed send was handled. The
        // editor must then stay open with the typed text intact.
        waitUntil(() -> reply.findViewById(R.id.publish).isClickable());
        assertFalse(reply.isFinishing());
        assertEquals("Did you like the ending?", reply.mAutoCompleteText.getText().toString());
    }

    @Test
    public void reshareShowsTheResharedStatusUnderItsWords() throws Exception {
        // The reshare is created through the API with its own words, and the id it returns is used
        // to build the page route.
        Status reshare = GsonHelper.getGson().fromJson(
                api(api.port(), "POST", "status/3004/reshare", "text=Worth+a+look."), Status.class);
        StatusDetailActivity page = open("douban://talderex.com/status/" + reshare.id);
        waitUntil(() -> BaseScreens.showsOnScreen(page, "Three episodes in one sitting."));
        assertTrue(BaseScreens.showsOnScreen(page, "Worth a look."));
        int[] words = new int[2];
        int[] reshared = new int[2];
        page.findViewById(R.id.status_reshare_text).getLocationInWindow(words);
        page.findViewById(R.id.origin_status_text).getLocationInWindow(reshared);
        // The bottom of the resharer's text (its top plus its height) must not pass the top of the
        // reshared text. For example, 200 + 40 <= 260 passes, so the words sit wholly above the
        // original.
        assertTrue(words[1] + page.findViewById(R.id.status_reshare_text).getHeight() <= reshared[1]);
        // no video is reshared, so no player stands over the card
        assertFalse(page.findViewById(R.id.detail_video_view).isShown());
    }

    /**
     * Dispatches a status route from a fresh host, asserts that a route matched, and builds the
     * started intent through setup, so the returned page has its views created and resumed.
     */
    private static StatusDetailActivity open(String uri) {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, uri, null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(StatusDetailActivity.class, intent).setup().get();
    }

    private static LinearLayout comments(StatusDetailActivity page) {
        return page.findViewById(R.id.comments_container);
    }

    private static String commentText(StatusDetailActivity page, int row) {
        // Reads the comment_text of the given row in the comments container; the row must already
        // exist, or getChildAt returns null.
        return ((TextView) comments(page).getChildAt(row).findViewById(R.id.comment_text)).getText().toString();
    }
}
