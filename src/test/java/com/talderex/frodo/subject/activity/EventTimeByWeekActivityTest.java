package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.utils.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An event's times by week, opened from the event page's action, show one tab a week under the
 * event's title, each listing its days and their times.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTimeByWeekActivityTest {

    @Test
    public void showsOneTabAWeekWithItsTimes() throws Exception {
        Event event = GsonHelper.getGson().fromJson("{\"id\":\"501\",\"type\":\"event\",\"title\":\"Harbour Jazz Night\","
                + "\"available_times_groupby_week\":[{\"start\":\"2026-12-14 00:00:00\",\"end\":\"2026-12-20 23:59:59\",\"days\":["
                + "{\"activity_time\":[{\"start\":\"2026-12-18 19:30:00\",\"end\":\"2026-12-18 21:00:00\"}]}]},"
                + "{\"start\":\"2026-12-21 00:00:00\",\"end\":\"2026-12-27 23:59:59\",\"days\":[]}]}", Event.class);
        Activity host = BaseScreens.host();
        EventTimeByWeekActivity.start(host, event);
        EventTimeByWeekActivity page = BaseScreens.open(host, EventTimeByWeekActivity.class);
        ShadowLooper.idleMainLooper();

        assertEquals("Harbour Jazz Night", page.getTitle().toString());
        assertEquals(2, page.mViewPager.getAdapter().getCount());
        // the first week lists its day and the day's time (in the device's time zone), laid out
        BaseScreens.waitWithClock(() -> BaseScreens.shows(page, "12月18日"));
        View time = BaseScreens.find(page.mViewPager, RecyclerView.class).getChildAt(1);
        assertTrue(time.getHeight() > 0);
        assertTrue(((TextView) time.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
    }
}
