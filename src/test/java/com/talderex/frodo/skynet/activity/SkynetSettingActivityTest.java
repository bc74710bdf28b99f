package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.skynet.fragment.VendorSettingFragment;
import com.talderex.frodo.subject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skynet page's settings entry opens the video vendor settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetSettingActivityTest {

    @Test
    public void settingsEntryShowsTheVendorSettings() {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        SkynetSettingActivity.start(host, true);
        SkynetSettingActivity screen = BaseScreens.open(host, SkynetSettingActivity.class);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VendorSettingFragment);
    }
}
