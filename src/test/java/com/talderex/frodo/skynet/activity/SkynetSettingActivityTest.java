/*
 * Robolectric tests of the vendor settings screen, started through SkynetSettingActivity.start
 * from a signed-in host and served by the local API. One test picks a second video app, saves, and
 * polls the API for the stored selection count. The other registers an app with the shadow package
 * manager, unchecks its row and rebinds the list, to see that the unchecked state survives a new
 * bind.
 */
package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.skynet.fragment.VendorSettingFragment;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skynet page's settings entry opens the video vendor settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetSettingActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void settingsEntryShowsTheVendorSettings() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        SkynetSettingActivity.start(host, true);
        SkynetSettingActivity screen = BaseScreens.open(host, SkynetSettingActivity.class);

        // The screen must host VendorSettingFragment in its container; any other fragment fails
        // the check.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VendorSettingFragment);
        // the video apps of the local API; picking the second one too is saved there
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "Lantern Play"));
        RecyclerView apps = screen.findViewById(R.id.listview);
        // Clicking the second row's icon picks that app, and the bottom button saves the choice.
        // The test then polls the settings endpoint until its JSON reads selected_count 2.
        apps.getChildAt(1).findViewById(R.id.icon).performClick();
        screen.findViewById(R.id.bottom_botton).performClick();
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "skynet/settings").contains("\"selected_count\":2"));
    }

    @Test
    public void uncheckedInstalledAppStaysUncheckedWhenItsRowIsBoundAgain() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        PackageInfo lantern = new PackageInfo();
        lantern.packageName = "com.example.lanternplay";
        // Registering the package makes the app count as installed in the shadow package manager.
        // This way the row under test belongs to an installed app.
        shadowOf(host.getPackageManager()).installPackage(lantern);
        SkynetSettingActivity.start(host, true);
        SkynetSettingActivity screen = BaseScreens.open(host, SkynetSettingActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "Lantern Play"));
        RecyclerView apps = screen.findViewById(R.id.listview);
        apps.getChildAt(1).findViewById(R.id.vendor_check).performClick();
        // notifyDataSetChanged followed by a layout pass makes the adapter bind the rows again.
        // The checkbox must still read unchecked, so the click has to be kept somewhere beyond the
        // view itself.
        apps.getAdapter().notifyDataSetChanged();
        BaseScreens.layOut(screen);
        assertFalse(((CheckBox) apps.getChildAt(1).findViewById(R.id.vendor_check)).isChecked());
    }
}
