/*
 * Opens the admin list of group requests. It takes no arguments, sets up an action bar with up
 * navigation, and hosts GroupRequestsAdminFragment.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRequestsAdminFragment;

public class GroupRequestsAdminActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent action = new Intent(activity, GroupRequestsAdminActivity.class);
        activity.startActivity(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
        }
        setTitle(R.string.title_group_request);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one it already had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container,
                    GroupRequestsAdminFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
