package com.talderex.frodo.subject.newrichedit;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.subject.activity.ShareCardActivity;
import com.talderex.frodo.subject.R;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Writing a review opens by its route, loads the subject and starts a new review draft of it;
 * publishing it adds the review to the subject and opens the review's share card.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewEditorActivityTest {

    @Test
    public void routeStartsANewReviewOfTheSubject() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        ReviewEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_review?subject_uri=douban://talderex.com/movie/101&rtype=review"),
                ReviewEditorActivity.class);
        BaseScreens.waitUntil(() -> editor.getToolbarTitle() != null);
        assertEquals("The Lighthouse Keeper", editor.newDraft().subject.title);
        // the title field lies on the screen under the toolbar and takes what is typed
        ((EditText) editor.findViewById(R.id.rd__title)).setText("Sea and light");
        assertTrue(BaseScreens.showsOnScreen(editor, "Sea and light"));
        assertTrue(BaseScreens.showsOnScreen(editor, editor.getString(R.string.publish)));
        LocalApi.stop(port);
    }

    @Test
    public void routeWithARatingAboveItsScaleRaisesTheScaleToFit() throws Exception {
        BaseScreens.signIn();
        Intent started = BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_review?subject_uri="
                + "douban://talderex.com/movie/101&interest_rating_value=5.4&interest_rating_max=5");
        assertEquals(6, started.getIntExtra("interest_max", 0));
    }

    @Test
    public void publishingAddsTheReviewToTheSubject() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        ReviewEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_review?subject_uri=douban://talderex.com/movie/103&rtype=review"),
                ReviewEditorActivity.class);
        waitWithClock(() -> editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && editor.findViewById(R.id.menu_item) != null);
        RichEditorFragment content = (RichEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitWithClock(() -> content.getRichEditor() != null);

        Block text = new Block();
        text.key = "r1";
        text.type = BlockType.UNSTYLED.value();
        // a review needs more than 140 characters
        text.text = new String(new char[8]).replace("\0", "Lanterns drift on the river. ");
        content.getRichEditor().setContent(true, -1, "Light on the river", null, null, Collections.singletonList(text), null);
        // what the editor's autosave does while the user types
        editor.updateData();
        editor.findViewById(R.id.menu_item).performClick();

        waitWithClock(() -> BaseScreens.api(port, "movie/103/reviews").contains("Light on the river"));
        // the review's share card opens over the closed editor, in the colours of its subject
        waitWithClock(editor::isFinishing);
        ShareCardActivity card = BaseScreens.open(editor, ShareCardActivity.class);
        waitWithClock(() -> BaseScreens.shows(card, "Paper Lanterns"));
        LocalApi.stop(port);
    }
}
