/*
 * Robolectric tests that open the awards sheet for movie 101 from a bare host activity while the
 * local stub API serves its data. Each test starts the sheet through its static start method and
 * then opens the activity the host launched. One test checks which fragment the sheet hosts and
 * where it is placed. The other waits for a festival and a category from the stub's nominations to
 * appear.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectAwardsFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A subject's awards, opened from the subject page's awards row, in their sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectAwardsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheSubjectsAwards() {
        Activity host = BaseScreens.host();
        SubjectAwardsActivity.start(host, "douban://talderex.com/movie/101");
        SubjectAwardsActivity sheet = BaseScreens.open(host, SubjectAwardsActivity.class);
        // Draining the main looper lets the fragment transaction posted during creation commit
        // before the fragment manager is queried.
        ShadowLooper.idleMainLooper();

        Fragment shown = sheet.getSupportFragmentManager().findFragmentByTag("subject_awards");
        assertTrue(shown instanceof SubjectAwardsFragment);
        // The identity check makes the tagged fragment the very one placed in the container view,
        // not a second instance.
        assertTrue(sheet.getSupportFragmentManager().findFragmentById(R.id.rexxar_container) == shown);
    }

    @Test
    public void listsTheFestivalsTheMovieWasNominatedAt() throws Exception {
        Activity host = BaseScreens.host();
        SubjectAwardsActivity.start(host, "douban://talderex.com/movie/101");
        SubjectAwardsActivity sheet = BaseScreens.open(host, SubjectAwardsActivity.class);

        // The test waits rather than asserting at once, since the festival and category names
        // appear only after the API response is bound.
        BaseScreens.waitUntil(() -> BaseScreens.shows(sheet, "Island Film Festival") && BaseScreens.shows(sheet, "Best Film"));
    }
}
