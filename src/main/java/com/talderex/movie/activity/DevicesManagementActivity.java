package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.DevicesManagementFragment;

/**
 * Hosts DevicesManagementFragment inside the shared settings layout. That layout must provide
 * R.id.container.
 */
public class DevicesManagementActivity extends BaseActivity {

    private Fragment devicesFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DevicesManagementActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_settings rather than a screen-specific layout.
        setContentViewLayoutResource(R.layout.activity_settings);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.c(true);
            actionBar.b(true);
            actionBar.b(R.drawable.transparent);
            actionBar.c(R.string.title_device_management);
        }
        devicesFragment = DevicesManagementFragment.newInstance();
        getSupportFragmentManager().a()
                .b(R.id.container, devicesFragment).c();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Results are forwarded to the fragment instance created in onCreate, so its own handling of
     * returned data runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        devicesFragment.onActivityResult(requestCode, resultCode, data);
    }
}
