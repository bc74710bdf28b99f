package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.utils.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An event's times by week, opened from the event page's action, show one tab a week under the
 * event's title.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTimeByWeekActivityTest {

    @Test
    public void showsOneTabAWeek() {
        Event event = GsonHelper.getGson().fromJson("{\"id\":\"501\",\"type\":\"event\",\"title\":\"Harbour Jazz Night\","
                + "\"available_times_groupby_week\":[{\"start\":\"2026-12-14 00:00:00\",\"end\":\"2026-12-20 23:59:59\",\"days\":[]},"
                + "{\"start\":\"2026-12-21 00:00:00\",\"end\":\"2026-12-27 23:59:59\",\"days\":[]}]}", Event.class);
        Activity host = BaseScreens.host();
        EventTimeByWeekActivity.start(host, event);
        EventTimeByWeekActivity page = BaseScreens.open(host, EventTimeByWeekActivity.class);
        ShadowLooper.idleMainLooper();

        assertEquals("Harbour Jazz Night", page.getTitle().toString());
        assertEquals(2, page.mViewPager.getAdapter().getCount());
    }
}
