/*
 * Opens the subject screen through one shared helper. The helper stores a last known location and
 * puts a Subject with the given id and title, plus the same id as "mid", into the intent. Tests
 * without the local API check only the title and the NFC path. Tests with it wait for API text,
 * then measure positions after a layout pass, pick a menu entry on pager page 2 (comments), or
 * recreate the screen on page 3 (reviews).
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.movie.Subject;
import com.talderex.movie.R;

import com.talderex.movie.OlderScreens;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.fragment.CommentsFragment;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/**
 * A subject opens its page titled with the subject title; with the local API the page shows the
 * movie's summary, its director beside the portrait and its short comments one under the other.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Test
    public void titledWithTheSubject() {
        // The title comes from the Subject in the intent, so it holds without the local API
        // running.
        assertEquals("Movie", open("1292052", "Movie").getTitle().toString());
    }

    @Test
    public void showsTheMovie() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        SubjectActivity activity = open("101", "The Lighthouse Keeper");
        // The summary line arrives from the local API asynchronously, so it is awaited before the
        // director's name is checked.
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "A keeper on a lonely island"));
        assertTrue(BaseScreens.shows(activity, "Ines Hald"));
        // the director's portrait beside the name; both short comments, one under the other
        BaseScreens.waitUntil(() -> activity.findViewById(R.id.layout_comments) != null
                && ((ViewGroup) activity.findViewById(R.id.layout_comments)).getChildCount() == 2);
        BaseScreens.layOut(activity);
        View portrait = activity.findViewById(R.id.iv_celebrity);
        View director = text(activity.findViewById(R.id.layout_celebrity), "Ines Hald (director)");
        // The director's text must start at or right of the portrait's right edge, which places it
        // beside the portrait, and the portrait must have been given a height.
        assertTrue(portrait.getHeight() > 0 && at(director)[0] >= at(portrait)[0] + portrait.getWidth());
        View first = text(activity.findViewById(R.id.layout_comments), "Cora Lind");
        View second = text(activity.findViewById(R.id.layout_comments), "Bram Keller");
        // The same x and a larger y mean the second comment sits directly under the first; a
        // side-by-side layout would fail the x check.
        assertTrue(second.getWidth() > 0 && at(second)[0] == at(first)[0] && at(second)[1] > at(first)[1]);
        LocalApi.stop(port);
    }

    @Test
    public void closesOnATagThatHoldsNoSubject() {
        // Neither MIME record carries a subject, so the screen should give up while it is being
        // created.
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/plain", "hello".getBytes()),
                NdefRecord.createMime("text/plain", "not a subject".getBytes()));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.setClass(RuntimeEnvironment.getApplication(), SubjectActivity.class);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
        assertTrue(Robolectric.buildActivity(SubjectActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void usefulOnTheCommentsFooterLeavesThePageOpen() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret");
        try {
            SubjectActivity activity = open("101", "The Lighthouse Keeper");
            ((ViewPager) activity.findViewById(R.id.home_viewpager)).setCurrentItem(2);
            CommentsFragment comments = null;
            // The comments fragment is found by scanning the attached fragments for its type; if
            // there are several matches, the last one wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommentsFragment) comments = (CommentsFragment) f;
            }
            ListView list = comments.getView().findViewById(android.R.id.list);
            // More than one row means at least one comment plus the footer, which the long-press
            // targets.
            BaseScreens.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 1);
            // the user long-presses the row under the comments (the load-more footer) and picks the
            // menu's one entry, "useful" (0x65)
            int footer = list.getCount() - 1;
            // The menu info carries the footer's position and an id of -1, so the handler is given
            // the footer row rather than a comment.
            final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, footer, -1);
            // The anonymous subclass supplies that info through getMenuInfo, the way a real
            // long-press would.
            comments.onContextItemSelected(new RoboMenuItem(0x65) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    return info;
                }
            });
            assertTrue(!activity.isFinishing());
        } finally {
            OlderScreens.stopApi(port);
        }
    }

    @Test
    public void reviewsSurviveARotation() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        try {
            ActivityController<SubjectActivity> controller = controller("101", "The Lighthouse Keeper");
            ((ViewPager) controller.get().findViewById(R.id.home_viewpager)).setCurrentItem(3);
            BaseScreens.waitUntil(() -> BaseScreens.shows(controller.get(), "Waiting as a way of life"));
            // recreate() tears the activity down and builds a new one from saved state, as a
            // rotation does.
            controller.recreate();
            BaseScreens.waitUntil(() -> BaseScreens.shows(controller.get(), "Waiting as a way of life"));
            BaseScreens.layOut(controller.get());
            ArrayList<View> rows = new ArrayList<>();
            controller.get().getWindow().getDecorView().findViewsWithText(rows, "Waiting as a way of life",
                    View.FIND_VIEWS_WITH_TEXT);
            // Exactly one match means the recreated page shows the review once, not twice from a
            // restored copy and a new one.
            assertEquals(1, rows.size());
        } finally {
            OlderScreens.stopApi(port);
        }
    }

    private static View text(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches; when nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        return found.get(0);
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    private static SubjectActivity open(String id, String title) {
        return controller(id, title).get();
    }

    private static ActivityController<SubjectActivity> controller(String id, String title) {
        Subject subject = new Subject();
        subject.id = id;
        subject.title = title;
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        // The location must be stored before setup, since the screen is built inside the last call
        // of this helper.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("mid", id);
        // setup() runs create, start, post-create, resume and visible, so the returned controller
        // holds a shown screen.
        return Robolectric.buildActivity(SubjectActivity.class, intent).setup();
    }
}
