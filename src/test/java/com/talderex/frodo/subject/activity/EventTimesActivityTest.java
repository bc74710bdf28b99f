/*
 * Starts the event times screen from a host activity with a title and a list of two show times,
 * opens the screen that was started, runs the main looper, then checks that the title reached the
 * activity and that the container holds an EventTimesFragment.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.EventTimesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An event's available times, opened from the event page's action, under the event's title.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTimesActivityTest {

    @Test
    public void showsTheEventsTimes() {
        Activity host = BaseScreens.host();
        EventTimesActivity.start(host, "Night of Short Films",
                new ArrayList<>(Arrays.asList("2026-12-20 19:30", "2026-12-21 19:30")));
        EventTimesActivity times = BaseScreens.open(host, EventTimesActivity.class);
        // Runs the tasks queued on the main looper, so work posted while the activity was created
        // is done before the title and the container are read.
        ShadowLooper.idleMainLooper();

        assertEquals("Night of Short Films", times.getTitle().toString());
        Fragment list = times.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(list instanceof EventTimesFragment);
    }
}
