package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other apps of the app family, under their title.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppActivityTest {

    @Test
    public void showsTheOtherApps() {
        OtherAppActivity activity = Robolectric.buildActivity(OtherAppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.suggestion_other_apps), activity.getTitle().toString());
    }
}
