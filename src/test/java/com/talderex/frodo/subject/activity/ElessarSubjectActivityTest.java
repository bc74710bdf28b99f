/*
 * The tests check a celebrity from three sides: a known person, an unknown one, and an award with
 * no ceremony. UriDispatcher.dispatch accepts both person links and returns true. The person page,
 * though, is started from the application only after the local API stub returns the person, so the
 * tests look at the application's started activities, not the host's. The award test skips the
 * route and fills an ElessarSubjectHeaderView straight from JSON.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.adapter.ElessarSubjectHeaderView;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.view.elessar.ElessarAwardsView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A celebrity link (as a subject page's cast opens it) asks the API for the person and opens the
 * person's elessar page, which loads and shows the person; an unknown person opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarSubjectActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void celebrityLinkOpensThePersonsPage() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/celebrity/902", null, null));
        // the page is started from the application once the person has been fetched
        BaseScreens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();

        ElessarSubjectActivity page = BaseScreens.open(intent, ElessarSubjectActivity.class);
        // data stays null until the page has loaded the person, so waiting on it keeps the test
        // from reading an empty page.
        BaseScreens.waitUntil(() -> page.data != null);
        assertEquals("Oskar Lund", page.data.title);
        assertTrue(BaseScreens.shows(page, "Oskar Lund"));
    }

    @Test
    public void unknownCelebrityOpensNothing() throws Exception {
        assertTrue(UriDispatcher.dispatch(BaseScreens.host(), "douban://talderex.com/celebrity/999999", null, null));
        // With no page to wait for, the loop gives the fetch about a second (40 × 25 ms) and idles
        // the main looper each time, so any start the fetch posts would run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOnAnAwardWithoutCeremonyOpensNothing() {
        // The award has a category and is_won but no ceremony, the field that the tapped row
        // lacks.
        ElessarSubject person = GsonHelper.getGson().fromJson("{\"title\":\"Oskar Lund\",\"modules\":[{"
                + "\"type\":\"award_result_collection\",\"payload\":{\"id\":\"1\",\"title\":\"Awards\",\"total\":1,"
                + "\"awards\":[{\"category\":{\"title\":\"Best Director\"},\"is_won\":true}]}}]}", ElessarSubject.class);
        ElessarSubjectHeaderView header = new ElessarSubjectHeaderView(BaseScreens.host());
        header.setHeaderData(person);

        ElessarAwardsView awards = (ElessarAwardsView) header.mModules.getChildAt(0);
        assertEquals("Best Director", awards.mAwardSubtitle.getText().toString());
        // performClick returns true because the row has a listener, yet no activity is started
        // from the application.
        assertTrue(awards.mAwardLayout.performClick());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
