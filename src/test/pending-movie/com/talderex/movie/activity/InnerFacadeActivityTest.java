package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * InnerFacadeActivity hands a douban uri to the app's routes and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerFacadeActivityTest {

    @Test
    public void routesDoubanUriAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerFacadeActivity.class);
        intent.setData(Uri.parse("douban://talderex.com/devices"));
        InnerFacadeActivity activity = Robolectric.buildActivity(InnerFacadeActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesManagementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
