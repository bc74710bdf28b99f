package com.talderex.frodo.fangorns.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.rexxar.record.RexxarRecordPositionManager;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A note link opens the note page, which loads the note from the API; its own note gives the
 * author the share sheet's "open link" entry through the note's web address.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void noteLinkLoadsTheNote() throws Exception {
        NoteActivity note = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001"), NoteActivity.class);
        BaseScreens.waitUntil(() -> note.data != null);

        assertEquals("Notes on waiting", note.data.title);
        assertEquals("1", note.data.author.id);
        assertTrue(note.data.linkCanOpenable());
        assertEquals(4, note.mBottomViewPager.getAdapter().getCount());
        // the note body is a partial page of the route table
        assertEquals("douban://partial.talderex.com/note/6001/_content", BaseScreens.pageUri(note));
    }

    @Test
    public void sharingKeepsTheNoteBody() throws Exception {
        NoteActivity note = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001"), NoteActivity.class);
        BaseScreens.waitUntil(() -> note.data != null);

        assertTrue(shadowOf(note).clickMenuItem(R.id.share));
        // the share sheet goes without the body; the screen's note keeps it
        assertEquals("Slow films give time back to the viewer.", note.data.content);
    }

    @Test
    public void reopenedNoteKeepsTheReadingPosition() throws Exception {
        Intent intent = BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001");
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        BaseScreens.waitUntil(() -> controller.get().data != null);
        BaseScreens.pageUri(controller.get());
        WebView web = controller.get().rexxarView.mRexxarWebview.getWebView();
        web.scrollTo(0, 300);
        controller.pause().stop().destroy();
        // the page answers where its text ends, measured from the top of the view
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("5000");
        RexxarRecordPositionManager.getInstance().records = null; // as after a restart: read back

        NoteActivity again = BaseScreens.open(intent, NoteActivity.class);
        BaseScreens.waitUntil(() -> again.data != null);
        int position = again.rexxarView.getRecordPosition();
        RexxarRecordPositionManager.getInstance().records = null; // later tests start unrecorded
        assertEquals(300, position);
    }
}
