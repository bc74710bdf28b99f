/*
 * Builds the settings screen and checks that the feedback entry's title string is on screen. It
 * then fires that preference's click listener and checks which activity was started.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.R;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings: the feedback entry shows its title (not its key) and opens the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void feedbackEntryOpensTheForm() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Looking for the title text rather than the key catches an entry rendered with its key.
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.pre_title_feedback)));
        Preference feedback = activity.findPreference(activity.getString(R.string.pre_key_feedback));
        // The listener is called directly, so no list row has to be laid out or clicked.
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
    }
}
