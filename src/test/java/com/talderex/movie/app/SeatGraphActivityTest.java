package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.movie.fragment.WandaSeatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A showtime sold through Wanda (ticket source 2) opens the Wanda seat picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatGraphActivityTest {

    @Test
    public void wandaShowtimeOpensTheWandaPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatGraphActivity.class);
        intent.putExtra("ticket_source", 2);
        SeatGraphActivity activity = Robolectric.buildActivity(SeatGraphActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("seat") instanceof WandaSeatFragment);
    }
}
