/*
 * Drives the comment replies screen through its route against a local API stub. The first test
 * checks the note's title, the loaded comment and an empty reply list, then sends a reply and
 * checks that it refers to comment 9005. An unknown comment id must leave the error view showing,
 * the reply frame hidden, and neither a reply fragment nor a comment. Two lifecycle tests cover
 * sending after the activity is recreated, and the comment arriving after state was saved, where
 * resuming must still end with the reply fragment added.
 */
package com.talderex.frodo.structure.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A comment's replies link opens the comment with its replies under the title of the note it is
 * on; a reply typed there is posted to the note as a reply to that comment. An unknown comment
 * shows the API's error.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void repliesLinkShowsTheCommentAndPostsAReply() throws Exception {
        CommentReplyActivity screen = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/note/6001/comment/9005/replies"), CommentReplyActivity.class);
        // The reply fragment is looked up only after this wait, because it is not there as soon as
        // the screen opens.
        BaseScreens.waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.reply) != null);
        CommentReplyFragment replies = (CommentReplyFragment) screen.getSupportFragmentManager().findFragmentById(R.id.reply);
        assertEquals("Notes on waiting", screen.toolbarInfo.mTitle.getText().toString());
        assertEquals("Waiting is half the film.", screen.commentDetail.comment.text);
        // The reply list settles separately from the comment, so this wait comes before the
        // zero-size check.
        BaseScreens.waitUntil(() -> replies.getPendingHeaderCount() == 1);
        assertEquals(0, replies.adapter.size());

        screen.socialActionWidget.mReplyContent.setText("Agreed.");
        // The send goes through the activity's button; the wait below covers the round trip until
        // the reply reaches the fragment's adapter.
        screen.findViewById(R.id.btn_send).performClick();
        BaseScreens.waitUntil(() -> replies.adapter.size() == 1);
        RefAtComment reply = replies.adapter.getItems().get(0);
        assertEquals("Agreed.", reply.text);
        // The posted reply records the comment it answers, 9005 from the route.
        assertEquals("9005", reply.refComment.id);
    }

    @Test
    public void unknownCommentShowsTheErrorInsteadOfReplies() throws Exception {
        CommentReplyActivity screen = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/note/6001/comment/404404/replies"), CommentReplyActivity.class);
        // 404404 is an id the stub does not know; the error view turning visible marks the failed
        // load as finished.
        BaseScreens.waitUntil(() -> screen.mEmptyView.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, screen.mReplyFrame.getVisibility());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.reply));
        assertNull(screen.commentDetail);
    }

    @Test
    public void replyIsPostedAfterTheScreenIsRecreated() throws Exception {
        ActivityController<CommentReplyActivity> controller = Robolectric.buildActivity(CommentReplyActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001/comment/9005/replies")).setup();
        BaseScreens.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.reply) != null);
        // Recreation rebuilds the activity, so the screen and its fragment are fetched again from
        // the controller rather than reused.
        controller.recreate();
        CommentReplyActivity screen = controller.get();
        // The new instance fills the title again, and this wait shows it has its data back before
        // the reply is sent.
        BaseScreens.waitUntil(() -> "Notes on waiting".equals(screen.toolbarInfo.mTitle.getText().toString()));
        CommentReplyFragment replies = (CommentReplyFragment) screen.getSupportFragmentManager().findFragmentById(R.id.reply);

        screen.socialActionWidget.mReplyContent.setText("Agreed.");
        screen.findViewById(R.id.btn_send).performClick();
        BaseScreens.waitUntil(() -> replies.adapter.size() == 1);
        assertEquals("9005", replies.adapter.getItems().get(0).refComment.id);
    }

    @Test
    public void commentArrivingAfterTheStateWasSavedIsShown() throws Exception {
        ActivityController<CommentReplyActivity> controller = Robolectric.buildActivity(CommentReplyActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001/comment/9005/replies"));
        // State is saved after start but before the comment has arrived, so the load completes
        // after onSaveInstanceState; resuming must still leave the reply fragment in place.
        controller.create().start().saveInstanceState(new Bundle());
        BaseScreens.waitUntil(() -> controller.get().commentDetail != null);
        controller.resume();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.reply));
    }
}
