/*
 * Hosts MyReplyTopicFragment full screen with up navigation and a fixed title; startFromUri either
 * starts it alone or places it on top of a given tab intent.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.MyReplyTopicFragment;

public class MyReplyTopicsActivity extends BaseActivity {

    /**
     * A null activity is only checked when there is no tab intent; otherwise both intents go to
     * startActivities, and the last one ends up on top.
     */
    public static void startFromUri(Activity activity, String pageUri, Intent tabIntent) {
        Intent intent;
        if (tabIntent == null) {
            if (activity == null) {
                return;
            }
            intent = new Intent(activity, MyReplyTopicsActivity.class);
            intent.putExtra("page_uri", pageUri);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, MyReplyTopicsActivity.class);
            intent.putExtra("page_uri", pageUri);
            Intent[] intents = { tabIntent, intent };
            activity.startActivities(intents);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
        }
        setTitle(R.string.title_reply_topics);

        // Skipped on recreation because the fragment manager restores the fragment that was
        // already added, which avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_container, MyReplyTopicFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getSpareActivityUri() {
        // A constant URI; nothing from the intent is needed to rebuild this screen.
        return "douban://talderex.com/group/replied_topics";
    }
}
