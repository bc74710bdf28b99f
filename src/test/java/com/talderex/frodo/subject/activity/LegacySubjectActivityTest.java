package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.legacy.MovieSubjectFragment;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A subject picked from search results opens the subject page, which loads the subject and shows
 * the page for its type (a movie here).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySubjectActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void searchResultOpensTheMoviePage() throws Exception {
        Movie found = new Movie();
        found.id = "101";
        found.type = "movie";
        found.title = "The Lighthouse Keeper";
        found.uri = "douban://talderex.com/movie/101";
        Activity host = BaseScreens.host();
        LegacySubjectActivity.startWithSubject(host, found);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        LegacySubjectActivity page = BaseScreens.open(request.intent, LegacySubjectActivity.class);

        BaseScreens.waitUntil(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MovieSubjectFragment);
    }
}
