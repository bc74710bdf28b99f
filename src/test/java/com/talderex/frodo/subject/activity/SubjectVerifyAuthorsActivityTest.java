/*
 * Builds a bare Movie with only id, type and uri set, starts SubjectVerifyAuthorsActivity for it
 * from a host activity, then opens the screen that start launched. Subject 101 should list one
 * reviewer and not another, and 102 should show the empty-list text.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject's verified authors link opens the list of verified users who reviewed it, and only
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectVerifyAuthorsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void listsTheSubjectsVerifiedReviewers() throws Exception {
        Movie movie = new Movie();
        movie.id = "101";
        movie.type = "movie";
        movie.uri = "douban://talderex.com/movie/101";
        Activity host = BaseScreens.host();
        SubjectVerifyAuthorsActivity.start(host, movie);
        SubjectVerifyAuthorsActivity page = BaseScreens.open(host, SubjectVerifyAuthorsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Bram Keller"));
        // Checked only after Bram Keller appears, so the absence of Cora Lind cannot come from a
        // list that has not loaded yet.
        assertFalse(BaseScreens.shows(page, "Cora Lind"));
    }

    @Test
    public void aSubjectWithoutVerifiedReviewersShowsTheEmptyText() throws Exception {
        Movie movie = new Movie();
        movie.id = "102";
        movie.type = "movie";
        movie.uri = "douban://talderex.com/movie/102";
        Activity host = BaseScreens.host();
        SubjectVerifyAuthorsActivity.start(host, movie);
        SubjectVerifyAuthorsActivity page = BaseScreens.open(host, SubjectVerifyAuthorsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, page.getString(R.string.empty_verify_author)));
    }
}
