package com.talderex.frodo.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRelatedChatsManageFragment;

/**
 * Hosts GroupRelatedChatsManageFragment and passes activity results on to it.
 */
public class GroupRelatedChatsManageActivity extends BaseActivity {
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_group_related_chats);
        // The group extra is read only on first creation; after recreation the restored fragment
        // is fetched from the container instead.
        if (savedInstanceState == null) {
            Group group = getIntent().getParcelableExtra("group");
            fragment = GroupRelatedChatsManageFragment.newInstance(group);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        setTitle(R.string.group_setting_related_chats);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button just finishes, with no confirmation.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the hosted fragment, including requests this activity started
        // itself.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
