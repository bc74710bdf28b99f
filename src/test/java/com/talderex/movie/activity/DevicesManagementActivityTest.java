/*
 * The LocalApi.Running rule keeps the local API up, and each test signs a user in first. The route
 * test sends the devices URI from the host activity and builds the screen it starts. It waits for
 * the list's two rows, taps the first and reads the name and type on the detail screen that opens.
 * The other test builds the detail screen with no device and expects it to close.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Devices management, opened by its route, lists the login devices from the API; a row opens the
 * device's detail, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesManagementActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeListsDevicesAndRowOpensDetail() throws Exception {
        Activity host = BaseScreens.host();
        // dispatch has to return true for the URI to count as handled before the started intent is
        // read.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/devices", null, null));
        DevicesManagementActivity activity = BaseScreens.open(
                shadowOf(host).getNextStartedActivity(), DevicesManagementActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // The devices load from the API on another thread, so the count is polled until both rows
        // are in.
        BaseScreens.waitUntil(() -> list.getAdapter().getCount() == 2);

        // The arguments are a null view, position 0 and row id 0, the first device.
        list.performItemClick(null, 0, 0);
        DeviceDetailActivity detail = BaseScreens.open(
                shadowOf(activity).getNextStartedActivity(), DeviceDetailActivity.class);
        // The name and type are those of the first device the local API lists.
        assertEquals("Pixel 7", ((TextView) detail.findViewById(R.id.device_name)).getText().toString());
        assertEquals("Android 14", ((TextView) detail.findViewById(R.id.device_type)).getText().toString());
    }

    @Test
    public void detailWithoutDeviceCloses() {
        DeviceDetailActivity detail = BaseScreens.open(
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class), DeviceDetailActivity.class);
        // Without a device in its intent the detail screen finishes during setup.
        assertTrue(detail.isFinishing());
    }
}
