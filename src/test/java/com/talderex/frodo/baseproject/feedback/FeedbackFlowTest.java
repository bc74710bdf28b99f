/*
 * Runs the feedback screens against a local API stub: posting, listing under "mine", opening a
 * category, retrying after an error, commenting on a question and refusing a blank post. open
 * routes a URI from a shared host, asserts which activity it started and builds that activity from
 * the intent. post fills and submits the form, then waits for it to close. Since API answers
 * arrive asynchronously, most checks poll with BaseScreens.waitUntil, and tests needing an item
 * call post first.
 */
package com.talderex.frodo.baseproject.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackCategoryFragment;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackCommentActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackDetailActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackItemsActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackPostActivity;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

/**
 * Feedback against the local API: a posted feedback is listed under "mine", opens with its
 * comments, and takes a new comment.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFlowTest {
    /**
     * A fresh bare activity before each test; every route is opened from it, so open reads its
     * started-intent queue.
     */
    private Activity host;
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        host = BaseScreens.host();
    }

    /**
     * Fails unless the URI matches a route and starts exactly the given class; setup() takes the
     * built activity through create, start and resume before it is returned.
     */
    private <T extends Activity> T open(String uri, Class<T> screen) {
        assertTrue(UriDispatcher.open(host, uri));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Done only when the form finishes itself, so a rejected post does not get past the wait at
     * the end.
     */
    private void post(String text) throws Exception {
        FeedbackPostActivity form = open("douban://talderex.com/feedback/post?qtype_id=1&qtype_title=Crashes",
                FeedbackPostActivity.class);
        ((EditText) form.findViewById(R.id.content_detail)).setText(text);
        form.findViewById(R.id.submit).performClick();
        BaseScreens.waitUntil(form::isFinishing);
    }

    @Test
    public void categoryRowOpensItsCategoryPage() throws Exception {
        FeedbackActivity home = open("douban://talderex.com/feedback", FeedbackActivity.class);
        LinearLayout rows = home.findViewById(R.id.category_list);
        // The home page is expected to add one child to category_list for each of three categories
        // from the API.
        BaseScreens.waitUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).performClick();
        // Clicking the first row starts a second FeedbackActivity from home, which must host the
        // category fragment and take the row's name as its title.
        FeedbackActivity category = BaseScreens.open(home, FeedbackActivity.class);
        assertTrue(category.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof FeedbackCategoryFragment);
        assertEquals("Crashes", category.getTitle().toString());
        // its own sub-categories, not the home page's categories
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(category, "Crashes on start"));
    }

    @Test
    public void postFormFromACategoryOpenedWithoutTitleNamesTheCategory() throws Exception {
        // The route carries only qtype_id, no title, and the form's title is polled because it may
        // arrive after the screen opens.
        FeedbackActivity category = open("douban://talderex.com/feedback?qtype_id=1", FeedbackActivity.class);
        category.findViewById(R.id.post_layout).performClick();
        FeedbackPostActivity form = BaseScreens.open(category, FeedbackPostActivity.class);
        BaseScreens.waitUntil(() -> "Crashes".equals(String.valueOf(form.getTitle())));
    }

    @Test
    public void postedFeedbackIsListedUnderMine() throws Exception {
        // The device's clock runs in GMT here, not in the API's zone (GMT+8), so the API's times
        // read as "just now" only when they are written in GMT+8 and the app converts them.
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is put back in finally to keep other tests'
        // times unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            post("The app closes when I open a photo");
            FeedbackItemsActivity mine = open("douban://talderex.com/feedback/mine", FeedbackItemsActivity.class);
            RecyclerView list = mine.findViewById(R.id.list);
            BaseScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // The list has had no layout pass, so it is measured and laid out by hand at
            // 1080x1920; without that it has no child rows to read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals("Crashes", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            String updated = ((TextView) list.getChildAt(0).findViewById(R.id.update_time)).getText().toString();
            // The rendered time text is the failure message, so a wrong relative time shows what
            // was displayed.
            assertTrue(updated, updated.contains("刚刚") || updated.contains("秒前"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void mineShowsItsListWhenRetriedAfterAnError() throws Exception {
        post("Pages stay empty");
        // the first load finds no server, the retry finds it
        LocalApi.pointAt(host, 1);
        FeedbackItemsActivity mine = open("douban://talderex.com/feedback/mine", FeedbackItemsActivity.class);
        RecyclerView list = mine.findViewById(R.id.list);
        // The error view may not be inflated yet, so findViewById is checked for null before
        // isShown.
        BaseScreens.waitUntil(() -> mine.findViewById(R.id.error_action) != null
                && mine.findViewById(R.id.error_action).isShown());
        // Restoring the rule's own port before the click means only the retried load can reach the
        // server.
        LocalApi.pointAt(host, api.port());
        mine.findViewById(R.id.error_action).performClick();
        BaseScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Both the list and the empty view are checked, so the screen must have switched fully out
        // of its error state.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void questionShowsItsTextAndTakesAComment() throws Exception {
        post("Pages stay empty");
        FeedbackDetailActivity detail = open("douban://talderex.com/feedback/question/100000", FeedbackDetailActivity.class);
        ListView list = detail.findViewById(R.id.list);
        // The list turns visible once the question's data has loaded, which gates the checks
        // below.
        BaseScreens.waitUntil(() -> list.getVisibility() == View.VISIBLE);

        assertTrue(BaseScreens.showsOnScreen(detail, detail.getString(R.string.feedback_write_comment)));
        detail.findViewById(R.id.send_layout).performClick();
        // The comment screen is started from the detail, so its intent is read from the detail's
        // shadow and built by hand.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedbackCommentActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackCommentActivity comment = Robolectric.buildActivity(FeedbackCommentActivity.class, intent).setup().get();
        ((EditText) comment.findViewById(R.id.dou_broadcast_edittext)).setText("It happens on every page");
        // Send is a menu item, not a view, so it is clicked through the shadow activity.
        shadowOf(comment).clickMenuItem(R.id.send);
        BaseScreens.waitUntil(comment::isFinishing);
        // Runs tasks posted while the comment screen finished, before the detail's list is polled
        // for more than one entry.
        ShadowLooper.idleMainLooper();
        BaseScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    /**
     * Native graphics mode makes the decor view really draw into the bitmap, so pixel colours
     * below can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyFeedbackIsNotPosted() throws Exception {
        FeedbackPostActivity form = open("douban://talderex.com/feedback/post?qtype_id=1&qtype_title=Crashes",
                FeedbackPostActivity.class);
        // the three tags stand in one row, and Submit is a button, not a line of text
        BaseScreens.layOut(form);
        assertEquals(form.findViewById(R.id.suggestion).getTop(), form.findViewById(R.id.complain).getTop());
        assertNotNull(form.findViewById(R.id.submit).getBackground());
        // an unpicked tag is a fill a shade darker than the form, its grey words readable on it
        View help = form.findViewById(R.id.help);
        View complain = form.findViewById(R.id.complain);
        assertTrue(BaseScreens.readsOnScreen(form, help));
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        form.getWindow().getDecorView().draw(new Canvas(shot));
        int[] tag = new int[2];
        help.getLocationInWindow(tag);
        int[] next = new int[2];
        complain.getLocationInWindow(next);
        // The fill is sampled 4 pixels inside the help tag's top-left corner; the ground midway
        // between help's right edge and complain's left edge, e.g. help at x 40, width 200,
        // complain at 260 gives (40+200+260)/2 = 250.
        int fill = shot.getPixel(tag[0] + 4, tag[1] + 4);
        int ground = shot.getPixel((tag[0] + help.getWidth() + next[0]) / 2, tag[1] + 4);
        // Summed red, green and blue serve as brightness; the tag's fill must sum lower than the
        // gap between tags.
        assertTrue(Color.red(fill) + Color.green(fill) + Color.blue(fill)
                < Color.red(ground) + Color.green(ground) + Color.blue(ground));
        ((EditText) form.findViewById(R.id.content_detail)).setText("   ");
        form.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper is idled, a form that is still open shows the blank post was refused.
        assertTrue(!form.isFinishing());
        FeedbackItemsActivity mine = open("douban://talderex.com/feedback/mine", FeedbackItemsActivity.class);
        BaseScreens.waitUntil(() -> mine.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                || ((RecyclerView) mine.findViewById(R.id.list)).getAdapter() != null);
        // The pause and second idle give a late list load time to land, so a post made by mistake
        // would still be counted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) mine.findViewById(R.id.list)).getAdapter();
        // A null adapter counts as zero items, covering the case where only the empty view
        // appeared.
        assertEquals(0, adapter == null ? 0 : adapter.getItemCount());
    }
}
