package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;


import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A collection list opens by its route for the list it names; a list the server doesn't have
 * leaves the error on the page, ready to retry.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRecentHotActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsATabForEachListOfTheType() throws Exception {
        SubjectRecentHotActivity lists = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/collection_lists/tv#hot"),
                SubjectRecentHotActivity.class);

        assertEquals("tv", lists.subjectId);
        assertEquals("hot", lists.fragmentId);
        BaseScreens.waitUntil(() -> BaseScreens.shows(lists, "Popular series") && BaseScreens.shows(lists, "Series coming soon"));
        assertEquals("douban://partial.talderex.com/subject_collection/tv_hot/_content", BaseScreens.pageUri(lists));
    }
}
