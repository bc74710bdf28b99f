/*
 * Starts IntroActivity through its static start method from a bare host, and checks that the intro
 * text view shows the string passed in.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro sheet, started as the doulist header starts it, shows the text it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void showsGivenText() {
        Activity host = BaseScreens.host();
        // Robolectric records the start intent on the host instead of launching it, so the next
        // line takes that intent and builds the activity from it.
        IntroActivity.start(host, "Coasts, harbours and lighthouses.");
        IntroActivity intro = BaseScreens.open(shadowOf(host).getNextStartedActivity(), IntroActivity.class);
        assertEquals("Coasts, harbours and lighthouses.",
                ((TextView) intro.findViewById(R.id.intro)).getText().toString());
    }
}
