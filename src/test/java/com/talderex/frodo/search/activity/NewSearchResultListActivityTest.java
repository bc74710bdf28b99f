package com.talderex.frodo.search.activity;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.movie.activity.InnerFacadeActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The results of one type, opened by their route: only results of that type for the query, from
 * the API, each row naming its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchResultListActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeListsResultsOfItsType() throws Exception {
        NewSearchResultListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/search/result/all?q=Harbour&t=tv"),
                NewSearchResultListActivity.class);

        waitUntil(() -> activity.fragment.adapter != null && activity.fragment.adapter.getItemCount() > 0);
        assertEquals("Harbour", activity.getQueryText());
        for (int i = 0; i < activity.fragment.adapter.getItemCount(); i++) {
            SearchResult result = activity.fragment.adapter.getItem(i);
            // only the TV series match: "Harbour Lights"
            assertEquals("tv", result.targetType);
        }
    }

    @Test
    public void rowNamesItsKind() throws Exception {
        NewSearchResultListActivity activity = tvResults();
        BaseScreens.layOut(activity);
        assertTrue(BaseScreens.shows(activity.fragment.mRecyclerView.findViewHolderForAdapterPosition(0).itemView, "TV"));
    }

    @Test
    public void resultOpensItsSubject() throws Exception {
        NewSearchResultListActivity activity = tvResults();

        activity.fragment.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the app's link facade takes the series' link and hands it to its route
        Intent subject = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("douban://talderex.com/tv/201?event_source=search", subject.getDataString());
        assertEquals(InnerFacadeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(subject, 0).activityInfo.name);
    }

    /** The TV results for "Harbour", opened by their route, once the first row is shown. */
    private static NewSearchResultListActivity tvResults() throws Exception {
        NewSearchResultListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/search/result/all?q=Harbour&t=tv"),
                NewSearchResultListActivity.class);
        waitUntil(() -> activity.fragment.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }
}
