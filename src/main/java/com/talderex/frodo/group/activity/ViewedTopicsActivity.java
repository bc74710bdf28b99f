/*
 * Activity that hosts a ViewedTopicsFragment under a fixed title string. The static start helper
 * launches it with a "page_uri" extra, either alone or stacked above a caller-supplied intent, and
 * getSpareActivityUri reports a fixed custom-scheme URI for this screen.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.ViewedTopicsFragment;

public class ViewedTopicsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
        }

        setTitle(R.string.title_viewed_group_topic);

        // Skipped on recreation so the fragment restored by the fragment manager is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container,
                    ViewedTopicsFragment.newInstance()).commitAllowingStateLoss();
        }
    }

    public static void start(Activity activity, String spareUri, Intent intent) {
        if (intent == null) {
            if (activity == null) {
                return;
            }
            intent = new Intent(activity, ViewedTopicsActivity.class);
            intent.putExtra("page_uri", spareUri);
            activity.startActivity(intent);
        } else {
            Intent topicsIntent = new Intent(activity, ViewedTopicsActivity.class);
            topicsIntent.putExtra("page_uri", spareUri);
            activity.startActivities(new Intent[]{intent, topicsIntent});
        }
    }

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/group/viewed_topics";
    }
}
