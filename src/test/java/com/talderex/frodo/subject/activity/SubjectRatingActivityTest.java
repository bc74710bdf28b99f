package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The subject rating search (nothing in the app starts it) opens with its search bar; a typed query
 * turns the recommendations into four result tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRatingActivityTest {

    @Test
    public void typedQueryShowsTheResultTabs() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        SubjectRatingActivity page = Robolectric.buildActivity(SubjectRatingActivity.class).setup().get();
        EditText search = page.findViewById(R.id.search);
        assertTrue(search.isShown());

        search.setText("Lighthouse");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.mSearchSubjectLayout.getVisibility());
        assertEquals(4, page.mViewPager.getAdapter().getCount());
        LocalApi.stop(port);
    }

    @Test
    public void typedQueryShowsTheUnratedSubjectsThatMatch() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        SubjectRatingActivity page = Robolectric.buildActivity(SubjectRatingActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.search)).setText("the");
        ShadowLooper.idleMainLooper();

        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(page, "The Glass Harbour"));
        assertFalse(BaseScreens.shows(page, "The Salt Road"));
        LocalApi.stop(port);
    }
}
