/*
 * Checks the works screen in two ways. Built directly from a celebrity id and name, its content
 * container must hold the works fragment. Reached from the celebrity screen against the local API,
 * it must show a known work once the list loads; that second test starts and stops the API itself
 * through OlderScreens.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.CelebrityWorksFragment;

/**
 * The celebrity page opens the works list: the screen hosts the works fragment, and its "all works"
 * entry opens the list of the celebrity's works from the local API.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityWorksActivityTest {

    @Test
    public void showsItsCelebrityWorksFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityWorksActivity.class);
        intent.putExtra("celebrity_id", "1054521");
        intent.putExtra("celebrity", "Tim");
        CelebrityWorksActivity activity = Robolectric.buildActivity(CelebrityWorksActivity.class, intent).setup().get();
        // The fragment is looked up by the id of the window's content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CelebrityWorksFragment);
    }

    @Test
    public void allWorksEntryShowsTheWorks() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityActivity.class);
        intent.putExtra("celebrity_id", "901");
        CelebrityActivity celebrity = Robolectric.buildActivity(CelebrityActivity.class, intent).setup().get();
        // The entry's click listener is checked before the click, so the test waits until the
        // entry has one.
        BaseScreens.waitUntil(() -> celebrity.findViewById(R.id.ll_celebrity_all_subjects).hasOnClickListeners());
        celebrity.findViewById(R.id.ll_celebrity_all_subjects).performClick();
        // The screen the click started is obtained through BaseScreens.open from the celebrity
        // screen.
        CelebrityWorksActivity works = BaseScreens.open(celebrity, CelebrityWorksActivity.class);
        // The list fills from the API after the screen opens, so the test waits on shows first and
        // then asserts showsOnScreen.
        BaseScreens.waitUntil(() -> BaseScreens.shows(works, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.showsOnScreen(works, "The Lighthouse Keeper"));
        OlderScreens.stopApi(port);
    }
}
