/*
 * Fills the about screen with the app name and the version name read from the package manager, and
 * closes the screen when up is pressed.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.movie.R;

/**
 * The app's name and version, opened from the settings screen.
 */
public class AboutActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_about);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow and
        // the title are set only when one exists.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_about);
        }
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        // The version stays empty if the package lookup fails, so the version view shows nothing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(version);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen. The event still goes to super, and super's result is what
            // gets returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
