/*
 * Activity that hosts a UserJoinedGroupFragment for the User passed in its launching intent, with
 * a title formatted from that user's name.
 */
package com.talderex.frodo.group.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.UserJoinedGroupFragment;

public class UserJoinedGroupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
        }

        User user = getIntent().getParcelableExtra("user");
        // With no "user" extra, no title is set and no fragment is shown.
        if (user != null) {
            setTitle(getString(R.string.title_user_joined_groups, user.name));
            // Only on first creation; after recreation the fragment manager restores the fragment,
            // so the restored one is kept rather than replaced with a fresh instance.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container,
                        UserJoinedGroupFragment.newInstance(user)).commitAllowingStateLoss();
            }
        }
    }
}
