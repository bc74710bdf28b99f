package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * After joining an open group, the group page shows this sheet: it says the join succeeded and
 * closes on its close button; below, it recommends the groups related to the one joined, under their
 * title.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupRecommendActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void joiningAnOpenGroupSaysItSucceeded() {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        JoinGroupRecommendActivity.launch(host, "601", "A");
        JoinGroupRecommendActivity screen = BaseScreens.open(host, JoinGroupRecommendActivity.class);

        assertEquals(screen.getString(R.string.joined_group_success), screen.mWaitingText.getText().toString());
        screen.mClose.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recommendsTheRelatedGroups() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        JoinGroupRecommendActivity.launch(host, "601", "A");
        JoinGroupRecommendActivity screen = BaseScreens.open(host, JoinGroupRecommendActivity.class);

        // group 603 shares the category Film and the tag arthouse with 601
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "Island Film Nights"));
        assertTrue(BaseScreens.showsOnScreen(screen, "Island Film Nights"));
        // the recommendations' title stands over their rows
        ArrayList<View> rows = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(rows, "Island Film Nights", View.FIND_VIEWS_WITH_TEXT);
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        screen.mGroupPanel.mTitle.getLocationInWindow(titleAt);
        rows.get(0).getLocationInWindow(rowAt);
        assertTrue(titleAt[1] + screen.mGroupPanel.mTitle.getHeight() <= rowAt[1]);
    }
}
