/*
 * Opens SettingsActivity through its start method from a host activity and reaches its
 * SettingsFragment by the tag settings. The tests check preferences by key: logout is absent when
 * signed out and present when signed in. Clicking the about entry must open the about screen. The
 * account settings screen shows user ID 1 when signed in and closes when signed out.
 */
package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.R;
import com.talderex.movie.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, opened as the mine tab opens it: its entries are there (log out only when signed
 * in); "about" opens the about screen; "account and security" opens the account settings, which
 * show the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsFragment openSettings() {
        Activity host = BaseScreens.host();
        SettingsActivity.start(host);
        SettingsActivity activity = BaseScreens.open(shadowOf(host).getNextStartedActivity(), SettingsActivity.class);
        // The preferences are android.preference ones, so the fragment is in the platform fragment
        // manager; this lookup yields null if no fragment has that tag.
        return (SettingsFragment) activity.getFragmentManager().findFragmentByTag("settings");
    }

    @Test
    public void aboutEntryOpensAbout() {
        SettingsFragment settings = openSettings();
        assertNotNull(settings.findPreference("clear_cache"));
        assertNull(settings.findPreference("logout"));

        Preference about = settings.findPreference("about");
        // Calls the preference's click listener directly, so no laid-out preference list is
        // needed.
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        AboutActivity aboutActivity = BaseScreens.open(
                shadowOf(settings.getActivity()).getNextStartedActivity(), AboutActivity.class);
        assertEquals("Movie", ((TextView) aboutActivity.findViewById(R.id.about_name)).getText().toString());
        assertEquals("5.0.1", ((TextView) aboutActivity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void accountEntryOpensAccountSettings() {
        BaseScreens.signIn();
        SettingsFragment settings = openSettings();
        assertNotNull(settings.findPreference("logout"));

        AccountSettingsActivity account = BaseScreens.open(
                settings.findPreference("account_settings").getIntent(), AccountSettingsActivity.class);
        // The signed-in test user has id 1.
        assertEquals("User ID: 1", ((TextView) account.findViewById(R.id.user_id)).getText().toString());
    }

    @Test
    public void accountSettingsCloseWhenSignedOut() {
        // With nobody signed in, the account settings screen finishes while it is being opened.
        AccountSettingsActivity account = BaseScreens.open(
                new android.content.Intent(BaseScreens.host(), AccountSettingsActivity.class),
                AccountSettingsActivity.class);
        assertTrue(account.isFinishing());
    }
}
