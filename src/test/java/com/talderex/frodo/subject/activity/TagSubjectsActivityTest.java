package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.SubjectTagTokenSpanEditText;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subjects by tag open by their route: the type and the selected tags come from the route, and
 * the title names the type; a film tag page's header offers the tags to choose from.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSubjectsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void bookTagRouteSelectsItsTags() {
        TagSubjectsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/tag?q=poetry,classic"),
                TagSubjectsActivity.class);

        assertEquals("book", activity.subjectType);
        assertTrue(activity.selectedTags.containsAll(Arrays.asList("poetry", "classic")));
        assertEquals(activity.getString(R.string.title_tag_subject_book),
                activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void spaceTypedInsideAWordTagsTheTextBeforeItAndKeepsTheRest() {
        TagSubjectsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book/tag?q=poetry"),
                TagSubjectsActivity.class);
        // removing the last book tag opens the tag editor
        activity.onSelectedTagsChanged(new ArrayList<>());
        SubjectTagTokenSpanEditText editor = activity.findViewById(R.id.editor_edit_text);
        editor.setText("poetryclassic");
        editor.setSelection(6);
        editor.getText().insert(6, " ");

        assertEquals(Arrays.asList("poetry"), editor.getTokens());
        assertEquals("classic", editor.getNonTokenInputText());
    }

    @Test
    public void movieTagListsTheMoviesWithThatTag() throws Exception {
        TagSubjectsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/tag?q=Thriller"),
                TagSubjectsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "Night Train to Porto"));
        // the header offers the tags of films by type, one line each, the last open to new tags
        assertTrue(BaseScreens.showsOnScreen(activity, "Genre:"));
        assertTrue(BaseScreens.showsOnScreen(activity, "Tag:"));
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.tags_custom_tag)));
    }

    @Test
    public void firstPageThatFailsStopsTheSpinnerAndShowsTheTags() throws Exception {
        LocalApi.stop(api.port()); // the API can't be reached
        TagSubjectsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/tag?q=Thriller"),
                TagSubjectsActivity.class);

        BaseScreens.waitUntil(() -> activity.mProgressBar.mProgress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.mRefreshLayout.getVisibility());
    }
}
