/*
 * Hosts SearchResultGroupsFragment for the Tag parcelable passed under "key_tag", with up
 * navigation enabled on the action bar.
 */
package com.talderex.frodo.group.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.SearchResultGroupsFragment;

public class SearchResultGroupsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
        }
        // If the "key_tag" extra is missing this is null, and it is passed to the fragment
        // unchanged.
        Tag t = getIntent().getParcelableExtra("key_tag");
        // The fragment is added only on first creation; after recreation the fragment manager has
        // already restored it.
        if (savedInstanceState == null && savedInstanceState == null) {
            SearchResultGroupsFragment fragment = SearchResultGroupsFragment.newInstance(t);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commitAllowingStateLoss();
        }
    }

}
