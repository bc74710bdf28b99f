/*
 * Builds InnerFacadeActivity with a data uri and checks the first screen it starts. A
 * douban-scheme devices uri must lead to DevicesManagementActivity, and an https uri must lead to
 * WebActivity. In both cases the facade must already be finishing.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.baseproject.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * InnerFacadeActivity hands a douban uri to the app's routes, any other to the web page, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerFacadeActivityTest {

    @Test
    public void routesDoubanUriAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerFacadeActivity.class);
        intent.setData(Uri.parse("douban://talderex.com/devices"));
        // setup() drives the activity through create, start and resume, so whatever the facade
        // starts in those steps is recorded by the time the next line reads it.
        InnerFacadeActivity activity = Robolectric.buildActivity(InnerFacadeActivity.class, intent).setup().get();

        // getNextStartedActivity takes the earliest recorded start, so the routed screen must be
        // the first thing the facade starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesManagementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherUriOpensWebPageAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerFacadeActivity.class);
        intent.setData(Uri.parse("https://example.org/harbours"));
        InnerFacadeActivity activity = Robolectric.buildActivity(InnerFacadeActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The non-douban uri goes to WebActivity, and no routed screen comes before it.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
