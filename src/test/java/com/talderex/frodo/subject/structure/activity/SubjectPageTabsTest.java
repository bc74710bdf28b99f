package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs of a subject page load from the API: a show's forum tab lists its forum topics, and the
 * mine tab (the page's "#mine" link) lists the user's own mark of the show.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageTabsTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void forumTabShowsTheSubjectsForumTopics() throws Exception {
        TvActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/tv/201", TvActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "The song in episode three"));
    }

    @Test
    public void mineTabListsTheUsersMark() throws Exception {
        TvActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/tv/201#mine", TvActivity.class);
        BaseScreens.waitUntil(() -> activity.overlayMineUgcFragment != null
                && activity.overlayMineUgcFragment.getView() != null
                && BaseScreens.find(activity.overlayMineUgcFragment.getView(), RecyclerView.class)
                        .getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.overlayCustomLayout.getVisibility());
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(
                R.string.mine_ugc_mark_title, activity.getString(R.string.title_doing_none))));
    }
}
