/*
 * Checks the group search screen opened from its link. With no keyword, the search content holds
 * the history fragment and the action bar shows the search title. Submitting a keyword through the
 * input's search action swaps in the result fragment. After a layout pass, that fragment's view
 * must start at or below the bottom edge of the input.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupSearchHistoryFragment;
import com.talderex.frodo.group.fragment.GroupSearchResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The group search link without a keyword shows the search history; searching a keyword from the
 * input shows the group and topic results for it below the input.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

    @Test
    public void searchingFromTheInputShowsResults() {
        GroupSearchActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/search"), GroupSearchActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_content)
                instanceof GroupSearchHistoryFragment);
        // The action bar title is a CharSequence that may be null, so String.valueOf turns it into
        // text for the comparison.
        assertEquals(screen.getString(R.string.title_search_group), String.valueOf(screen.getSupportActionBar().getTitle()));

        EditText input = screen.findViewById(R.id.search_input);
        input.setText("train");
        // Sends the keyboard's search action to the input, as pressing search on the keyboard
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The fragment change runs on the main looper; idling it lets the swap finish before the
        // container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_content)
                instanceof GroupSearchResultFragment);
        // the results stand below the input, not over it
        BaseScreens.layOut(screen);
        int[] inputAt = new int[2];
        int[] resultsAt = new int[2];
        input.getLocationInWindow(inputAt);
        screen.getSupportFragmentManager().findFragmentById(R.id.search_content).getView().getLocationInWindow(resultsAt);
        // Index 1 holds the y coordinate. For example, an input at y=100 that is 120 high requires
        // the results to start at y=220 or lower.
        assertTrue(resultsAt[1] >= inputAt[1] + input.getHeight());
    }
}
