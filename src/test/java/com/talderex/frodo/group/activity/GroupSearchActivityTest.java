package com.talderex.frodo.group.activity;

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
 * input shows the group and topic results for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

    @Test
    public void searchingFromTheInputShowsResults() {
        GroupSearchActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/search"), GroupSearchActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof GroupSearchHistoryFragment);

        EditText input = screen.findViewById(R.id.search_input);
        input.setText("train");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof GroupSearchResultFragment);
    }
}
