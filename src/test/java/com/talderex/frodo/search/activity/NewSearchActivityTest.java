package com.talderex.frodo.search.activity;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.database.CommonSearchHistoryDB;
import com.talderex.frodo.search.fragment.NewSearchAllResultsFragment;
import com.talderex.frodo.search.fragment.NewSearchSubjectResultsFragment;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A search opened by its route with a query: the search screen shows the results of all types
 * for it, from the API, the subjects followed by the row that leads to more of them; with the subject type, its subjects tab lists only the subjects that match,
 * under a header for each kind whose "more" opens the full list of that kind.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeWithQueryShowsResults() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/search/result?q=Harbour", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Harbour", intent.getStringExtra("query"));
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();

        waitUntil(() -> allResults(activity) != null && allResults(activity).adapter != null
                && allResults(activity).adapter.getItemCount() > 0);
        NewSearchAllResultsFragment results = allResults(activity);
        assertEquals("Harbour", results.getQuery());
        boolean harbourLights = false;
        for (int i = 0; i < results.adapter.getItemCount(); i++) {
            SearchResult result = results.adapter.getItem(i);
            // the TV series "Harbour Lights" is the data set's match for "Harbour"
            harbourLights |= result != null && "tv".equals(result.targetType);
        }
        assertTrue(harbourLights);
        // the subjects end in the row that leads to the subjects tab, with its word
        waitUntil(() -> BaseScreens.showsOnScreen(activity, activity.getString(R.string.search_result_more_subjects)));
    }


    @Test
    public void chineseQueryIsSearched() throws Exception {
        NewSearchActivity activity = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/search/result?q=" + Uri.encode("北京")), NewSearchActivity.class);
        // the API answers it: nothing in the data set matches, so the results say so (no error)
        waitUntil(() -> BaseScreens.showsOnScreen(activity, activity.getString(R.string.search_suggestion_empty_hint)));
    }

    @Test
    public void subjectTabListsTheMatchingSubjects() throws Exception {
        NewSearchActivity activity = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/search/result?q=glass&t=subject"), NewSearchActivity.class);

        BaseScreens.waitWithClock(() -> activity.mViewPager.getCurrentItem() == 1
                && BaseScreens.showsOnScreen(activity, "The Glass Harbour"));
        assertFalse(BaseScreens.shows(activity, "The Lighthouse Keeper"));
        // the play's header: its "more" opens the list of its kind, titled with the kind's name, loaded
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewSearchSubjectResultsFragment) {
                f.getView().findViewById(R.id.more).performClick();
            }
        }
        NewSearchResultListActivity list = Robolectric.buildActivity(NewSearchResultListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.fragment.adapter != null && list.fragment.adapter.getItemCount() > 0);
        assertEquals("Drama results", list.getSupportActionBar().getTitle().toString());
        assertTrue(BaseScreens.showsOnScreen(list, "The Glass Harbour"));
    }

    @Test
    public void contentTabListsAReviewOfAPlay() throws Exception {
        BaseScreens.signIn();
        BaseScreens.api(api.port(), "POST", "drama/801/create_review", "title=Panes+of+light&content=Bright.");
        NewSearchActivity activity = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/search/result?q=Panes&t=content"), NewSearchActivity.class);

        // the reviews module links to the play, a kind of subject outside movie, TV, book and music
        BaseScreens.waitWithClock(() -> activity.mViewPager.getCurrentItem() == 3
                && BaseScreens.showsOnScreen(activity, "Panes of light"));
    }

    @Test
    public void typedQueryShowsSuggestionsAndIsKeptInHistory() throws Exception {
        NewSearchActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/search"), NewSearchActivity.class);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.trendsFragment != null);

        activity.searchInput.setText("Lighthouse");
        waitUntil(() -> activity.suggestionsFragment != null && activity.suggestionsFragment.adapter != null
                && activity.suggestionsFragment.adapter.getCount() > 0);
        assertTrue(activity.suggestionsFragment.adapter.getAllItems().toString().contains("The Lighthouse Keeper"));

        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !CommonSearchHistoryDB.queryRecent(10).isEmpty());
        assertEquals("Lighthouse", CommonSearchHistoryDB.queryRecent(10).get(0).keyword);
    }

    private static NewSearchAllResultsFragment allResults(NewSearchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewSearchAllResultsFragment) {
                return (NewSearchAllResultsFragment) f;
            }
        }
        return null;
    }
}
