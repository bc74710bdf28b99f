/*
 * Checks that starting the recommended-groups screen from a host activity sets its title from a
 * string resource and puts a GroupRecommendFragment in its content container.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRecommendFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "recommended groups" entry opens the recommended groups list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRecommendActivityTest {

    @Test
    public void entryShowsRecommendedGroups() {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        // An empty list of strings is all start needs here, since the checks below only look at
        // the title and the fragment.
        GroupRecommendActivity.start(host, new ArrayList<String>());
        GroupRecommendActivity screen = BaseScreens.open(host, GroupRecommendActivity.class);

        // getTitle returns a CharSequence, so it is turned into a String before it is compared
        // with the resource text.
        assertEquals(screen.getString(R.string.title_recommend_groups_activity), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof GroupRecommendFragment);
    }
}
