/*
 * Hosts a DevicesManagementFragment in the container of the settings layout under a
 * device-management title, and forwards every activity result to it. The fragment is kept in a
 * field because onActivityResult passes results straight to that instance.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.DevicesManagementFragment;

public class DevicesManagementActivity extends BaseActivity {

    /**
     * Assigned in onCreate and read by onActivityResult.
     */
    private Fragment devicesFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DevicesManagementActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_settings);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.title_device_management);
        }
        devicesFragment = DevicesManagementFragment.newInstance();
        // replace runs on every onCreate, including after recreation, putting a new fragment
        // instance into the container each time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, devicesFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment, unfiltered, after the default handling.
        devicesFragment.onActivityResult(requestCode, resultCode, data);
    }
}
