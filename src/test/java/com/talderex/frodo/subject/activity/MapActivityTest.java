/*
 * Starts the map screen from a host with a title, an address and a geo point, then opens it and
 * checks whether it stays open. With a point it keeps running and shows the title on the action
 * bar. A null point leaves it finishing as soon as it opens.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.model.subject.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An event's place, opened from the event page, shows the map under the event's name; without a
 * location the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsTheEventsPlace() {
        Event.Geo geo = new Event.Geo();
        geo.latitude = 38.7;
        geo.longitude = -9.1;
        Activity host = BaseScreens.host();
        MapActivity.start(host, "Harbour Jazz Night", "Pier 4, Lisbon", geo);
        MapActivity page = BaseScreens.open(host, MapActivity.class);

        assertFalse(page.isFinishing());
        assertEquals("Harbour Jazz Night", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void closesWithoutALocation() {
        Activity host = BaseScreens.host();
        // A null geo is the case under test, so the screen is expected to be finishing right after
        // it is opened.
        MapActivity.start(host, "Harbour Jazz Night", "Pier 4, Lisbon", null);
        MapActivity page = BaseScreens.open(host, MapActivity.class);

        assertTrue(page.isFinishing());
    }
}
