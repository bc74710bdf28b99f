/*
 * Starts the tag groups screen directly with an intent carrying a Tag under key_tag, built through
 * Robolectric instead of a route, and checks the fragment, the action bar title and the listed
 * groups against the local API. The layout check climbs from the group's name view two parents up
 * to its row, finds the icon there and compares window positions. The icon must have a height, end
 * at or before the name's left edge, and sit no lower than the name's top.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.SearchResultGroupsFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The groups of a tag (no screen of the current app opens it; it is started with the tag) are
 * listed in their fragment under the screen's title, each with its icon beside its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultGroupsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void listsTheGroupsOfTheTag() throws Exception {
        BaseScreens.signIn();
        // Both the id and the name are set to arthouse, the tag that Island Film Nights carries in
        // the local API's data.
        Tag tag = new Tag();
        tag.id = "arthouse";
        tag.name = "arthouse";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultGroupsActivity.class);
        intent.putExtra("key_tag", tag);
        // Robolectric's setup() takes the activity through create, start and resume, so the
        // fragment can be looked up straight away.
        SearchResultGroupsActivity screen = Robolectric.buildActivity(SearchResultGroupsActivity.class, intent)
                .setup().get();

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof SearchResultGroupsFragment);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "Island Film Nights"));
        assertEquals(screen.getString(R.string.title_search_group), String.valueOf(screen.getSupportActionBar().getTitle()));
        // each group's icon beside its name
        ArrayList<View> names = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(names, "Island Film Nights", View.FIND_VIEWS_WITH_TEXT);
        // Two getParent calls climb from the name view to the row that holds the icon; if the
        // row's nesting changes, this lookup breaks.
        View icon = ((View) names.get(0).getParent().getParent()).findViewById(R.id.icon);
        int[] iconAt = new int[2];
        int[] nameAt = new int[2];
        icon.getLocationInWindow(iconAt);
        names.get(0).getLocationInWindow(nameAt);
        assertTrue(icon.getHeight() > 0 && iconAt[0] + icon.getWidth() <= nameAt[0] && iconAt[1] <= nameAt[1]);
    }
}
