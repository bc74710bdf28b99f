/*
 * Opens the settings screen: start launches it from any activity, and onCreate sets the shared
 * settings layout, turns on the up arrow with the settings title, then places SettingsFragment in
 * the container. Pressing up finishes the activity.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment (a framework PreferenceFragment) in the shared settings layout.
 */
public class SettingsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_settings);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_settings);
        }
        // Runs on first creation only, because after a recreation the framework fragment manager
        // restores the existing fragment, and a replace here would swap it for a new one and lose
        // its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, SettingsFragment.newInstance(), "settings").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen instead of navigating to a parent, so control returns to
        // whichever screen started it. The call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
