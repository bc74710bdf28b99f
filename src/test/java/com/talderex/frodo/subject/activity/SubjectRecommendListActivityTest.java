/*
 * Robolectric tests that open the recommend lists by route against the local stub API. The first
 * checks that the path's type and the fragment after # land in the activity's fields and that the
 * title is the recommend-list string. The second waits for genre tabs built from the server's
 * categories and checks the page uri's prefix.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommend lists open by their route, typed by the path (movie play lists or book read
 * lists), with the recommend-list title; the tabs come from the categories the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRecommendListActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensTheBookReadLists() {
        SubjectRecommendListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/recommend_list#classic"),
                SubjectRecommendListActivity.class);

        // The type comes from the path segment before recommend_list and the tab key from the #
        // fragment, so book/recommend_list#classic gives type book and tab classic.
        assertEquals("book", activity.subjectType);
        assertEquals("classic", activity.currentTabKey);
        // The same movie_recommend_list_title string is expected here for the book lists.
        assertEquals(Res.getStringById(R.string.movie_recommend_list_title), activity.getTitle().toString());
    }

    @Test
    public void readListsHaveATabForEachGenreOfTheBooks() throws Exception {
        SubjectRecommendListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/recommend_list"),
                SubjectRecommendListActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "Novel") && BaseScreens.shows(activity, "Essays"));
        // Only the prefix is fixed, which ties the page to the book read-list partial whatever
        // follows it.
        assertTrue(BaseScreens.pageUri(activity).startsWith("douban://partial.talderex.com/book/recommend_read_list/"));
    }
}
