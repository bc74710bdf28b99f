package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bookable showtime opens the seat picker of its schedule; without a signed-in user it still shows the seats.
 * A link without a path opens the picker too.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatActivityTest {

    @Test
    public void opensForTheSchedule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatActivity.class);
        intent.putExtra("schedule.id", "1");
        SeatActivity activity = Robolectric.buildActivity(SeatActivity.class, intent).setup().get();
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void opensFromALinkWithoutAPath() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatActivity.class);
        intent.setData(Uri.parse("douban://talderex.com"));
        SeatActivity activity = Robolectric.buildActivity(SeatActivity.class, intent).setup().get();
        assertEquals(false, activity.isFinishing());
    }
}
