package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertFalse;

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
 * The subject rating search (nothing in the app starts it): a query typed in its search bar shows
 * the subjects that match and that the user hasn't rated.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRatingActivityTest {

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
