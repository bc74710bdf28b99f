package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A movie's intro row opens the full intro (MovieIntroActivity.launch, as IntroHolder does): the
 * text is shown, and the report link only for a text that is not the page's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieIntroActivityTest {

    @Test
    public void showsIntroAndReportLink() {
        Activity host = BaseScreens.host();
        MovieIntroActivity.launch(host, "A keeper and his light.", "douban://talderex.com/movie/101", false);
        MovieIntroActivity activity = BaseScreens.open(host, MovieIntroActivity.class);

        assertEquals("A keeper and his light.", activity.introTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.briefReportView.getVisibility());
    }
}
