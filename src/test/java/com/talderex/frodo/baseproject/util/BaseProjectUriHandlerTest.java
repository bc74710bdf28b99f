/*
 * Each test sends one link through UriDispatcher from a host activity made fresh in setUp. It then
 * checks the started intent and, in most tests, builds the started screen and checks what it shows
 * or that it closes. The open helper asserts that the dispatcher accepted the link and that the
 * next started activity is the expected class. The two tests that open nothing show that a bad
 * payload is still accepted by the dispatcher yet starts no activity.
 */
package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.AlertDialogActivity;
import com.talderex.frodo.baseproject.activity.GlobalTagActivity;
import com.talderex.frodo.baseproject.activity.NeoCommentsActivity;
import com.talderex.frodo.baseproject.activity.ReportActivity;
import com.talderex.frodo.baseproject.activity.ReportHintDialogActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.share.ShareDelegateActivity;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The routes BaseProjectUriHandler registers open their screens the way the app's links do.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseProjectUriHandlerTest {
    private Activity from;

    @Before
    public void setUp() {
        // A new host is made for each test, so no started intent carries over from one test to the
        // next.
        from = BaseScreens.host();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call reads the one started by its own
     * link.
     */
    private Intent open(String uri, Class<?> screen) {
        assertTrue(UriDispatcher.open(from, uri));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void alertDialogLinkShowsTheDialogAndItsButtonClosesIt() {
        String data = "{\"title\":\"Notice\",\"message\":\"Read me\",\"buttons\":[{\"text\":\"OK\"}]}";
        // The JSON is encoded so that its quotes, braces and commas survive as one query value.
        Intent intent = open("douban://talderex.com/alert_dialog?data=" + Uri.encode(data), AlertDialogActivity.class);
        AlertDialogActivity screen = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
        // The activity shows the dialog during setup, so it is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Read me", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the work posted by the click runs before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tortGuideLinkShowsTheHintThatCloses() {
        Intent intent = open("douban://talderex.com/tort_report_guide", ReportHintDialogActivity.class);
        ReportHintDialogActivity screen = Robolectric.buildActivity(ReportHintDialogActivity.class, intent).setup().get();
        TextView intro = screen.findViewById(R.id.intro);
        assertTrue(intro.getText().length() > 0);
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
        // a tap on the dim ground near the top of the screen, in the coordinates of the window
        // (which the window manager centres on the screen), falls outside the card and closes it
        ReportHintDialogActivity again = Robolectric.buildActivity(ReportHintDialogActivity.class, intent).setup().get();
        View window = again.getWindow().getDecorView();
        // These coordinates take a 1080 × 1920 screen with the window centred. Screen point (540,
        // 150) is shifted by half the margin on each axis. For example, a window 1000 tall gives y
        // = 150 − 460 = −310, which lies above the window's top edge.
        float x = 540 - (1080 - window.getWidth()) / 2f;
        float y = 150 - (1920 - window.getHeight()) / 2f;
        // A down and an up at the same point, 10 ms apart, form a tap.
        again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        again.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void globalTagLinkShowsTheTagTitleAndItsPage() {
        Intent intent = open("douban://talderex.com/global_tag/scifi?title=Sci-Fi", GlobalTagActivity.class);
        GlobalTagActivity screen = Robolectric.buildActivity(GlobalTagActivity.class, intent).setup().get();
        // The title query parameter appears in the header's title view.
        assertEquals("Sci-Fi", ((TextView) screen.findViewById(R.id.header_view).findViewById(R.id.title)).getText().toString());
        // The tag page itself is a web fragment placed in content_fragment.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof FrodoRexxarFragment);
    }

    @Test
    public void neopageCommentsLinkOpensTheComments() {
        Intent intent = open("douban://talderex.com/neopage/7/comments", NeoCommentsActivity.class);
        // The whole link is passed on as subject_uri.
        assertEquals("douban://talderex.com/neopage/7/comments", intent.getStringExtra("subject_uri"));
        NeoCommentsActivity screen = Robolectric.buildActivity(NeoCommentsActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container) != null);
    }

    @Test
    public void reportLinkOpensTheReportPageForTheReportedUrl() {
        // report_url is percent-encoded in the link, and getQueryParameter below decodes it back.
        Intent intent = open("douban://talderex.com/report?report_url=douban%3A%2F%2Ftalderex.com%2Fnote%2F7&id=7",
                ReportActivity.class);
        Uri page = intent.getData();
        assertEquals("douban://talderex.com/note/7", page.getQueryParameter("report_url"));
        assertEquals("7", page.getQueryParameter("id"));
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof FrodoRexxarFragment);
    }

    @Test
    public void shareWidgetLinkShowsTheShareDialog() {
        String share = "{\"type\":\"share\",\"share_object_type\":\"note\",\"share_object_id\":\"7\","
                + "\"share_object_uri\":\"douban://talderex.com/note/7\",\"platforms\":[{\"platform\":\"wechat\",\"title\":\"A page\",\"url\":\"https://m.app.example/note/7\"}]}";
        Intent intent = open("douban://talderex.com/widget/share?share_data=" + Uri.encode(share), ShareDelegateActivity.class);
        ShareDelegateActivity screen = Robolectric.buildActivity(ShareDelegateActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // each target's name stands centred under its icon
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet is measured and laid out by hand at 1080 wide, so its views have positions to
        // compare.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        TextView name = sheet.findViewById(R.id.share_label);
        View icon = sheet.findViewById(R.id.share_icon);
        // Compares centres within 3 px. The icon's centre is its left edge plus half its width.
        // The text's centre is the label's left edge plus its padding, plus the first line's left
        // offset, plus half the line's width. For example, an icon at 100 with width 60 has its
        // centre at 130.
        assertEquals(icon.getLeft() + icon.getWidth() / 2f, name.getLeft() + name.getPaddingLeft()
                + name.getLayout().getLineLeft(0) + name.getLayout().getLineWidth(0) / 2, 3);
        // Dismissing the sheet leads the delegate screen to finish once the main looper runs.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareWidgetLinkWithBareImageDataOpensNothing() {
        // image data without the "data:image/png;base64," head
        String share = "{\"type\":\"share\",\"share_object_type\":\"note\",\"share_object_id\":\"7\","
                + "\"share_object_image_data\":\"iVBORw0KGgo\"}";
        // The dispatcher still accepts the link even though no screen starts.
        assertTrue(UriDispatcher.open(from, "douban://talderex.com/widget/share?share_data=" + Uri.encode(share)));
        // null here means no activity was started.
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void galleryLinkShowsItsPhotosFromThePosition() {
        String data = "[{\"image\":{\"normal\":{\"url\":\"https://img.example/a.jpg\"}},\"description\":\"a\"},"
                + "{\"image\":{\"normal\":{\"url\":\"https://img.example/b.jpg\"}},\"description\":\"b\"}]";
        // The data is URI-encoded twice, here and in the next test.
        Intent intent = open("douban://talderex.com/gallery?pos=1&data=" + Uri.encode(Uri.encode(data)), ImageActivity.class);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Two items in data give two pages, and pos=1 selects the second because positions count
        // from zero.
        assertEquals(2, viewer.pageAdapter.getCount());
        assertEquals(1, viewer.mViewPager.getCurrentItem());
    }

    @Test
    public void galleryLinkWithABadPositionOpensNothing() {
        String data = "[{\"image\":{\"normal\":{\"url\":\"https://img.example/a.jpg\"}}}]";
        // pos is not a number, so no viewer starts, while the dispatcher still returns true.
        assertTrue(UriDispatcher.open(from, "douban://talderex.com/gallery?pos=first&data=" + Uri.encode(Uri.encode(data))));
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }
}
