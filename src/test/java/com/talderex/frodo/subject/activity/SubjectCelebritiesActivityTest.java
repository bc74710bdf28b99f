/*
 * Robolectric tests of the cast-and-crew sheet against the local stub API, which setUp starts on
 * the test application before each test and tearDown stops by the returned port. One test checks
 * the hosted fragment and the action bar title once the looper drains. One waits for credited
 * names of movie 101. One opens an id the stub does not know and waits for the error text.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectCelebritiesFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A subject's cast and crew, opened from the subject page's celebrities row, in their sheet under its
 * title; an
 * unknown subject's sheet tells why it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectCelebritiesActivityTest {
    /**
     * The port returned by LocalApi.start, kept so that tearDown stops the same server the test
     * used.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void showsTheSubjectsCelebrities() {
        Activity host = BaseScreens.host();
        SubjectCelebritiesActivity.start(host, "douban://talderex.com/movie/101");
        SubjectCelebritiesActivity sheet = BaseScreens.open(host, SubjectCelebritiesActivity.class);
        // Idling the looper commits the fragment added during creation, so the tag lookup below
        // can find it.
        ShadowLooper.idleMainLooper();

        Fragment shown = sheet.getSupportFragmentManager().findFragmentByTag("subject_questions");
        assertTrue(shown instanceof SubjectCelebritiesFragment);
        assertTrue(sheet.getSupportFragmentManager().findFragmentById(R.id.rexxar_container) == shown);
        // The title is turned into a String because getTitle returns a CharSequence, which need
        // not equal a String even with the same characters.
        assertEquals(sheet.getString(R.string.celebrity_all_title), String.valueOf(sheet.getSupportActionBar().getTitle()));
    }

    @Test
    public void listsTheCredits() throws Exception {
        Activity host = BaseScreens.host();
        SubjectCelebritiesActivity.start(host, "douban://talderex.com/movie/101");
        SubjectCelebritiesActivity sheet = BaseScreens.open(host, SubjectCelebritiesActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(sheet, "Ines Hald"));
        // The second name is checked with the on-screen variant, a stricter test than presence in
        // the view tree.
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(sheet, "Mira Sten"));
    }

    @Test
    public void unknownSubjectShowsTheErrorMessage() throws Exception {
        Activity host = BaseScreens.host();
        // 999999 is an id the stub has no movie for, which drives the sheet down its error path.
        SubjectCelebritiesActivity.start(host, "douban://talderex.com/movie/999999");
        SubjectCelebritiesActivity sheet = BaseScreens.open(host, SubjectCelebritiesActivity.class);

        // the API's message followed by its code, as the app words an API error
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(sheet, "movie/999999 not found("));
    }
}
