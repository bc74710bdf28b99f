/*
 * Shows topics similar to one topic by hosting SimilarTopicsFragment for the topic URI passed as
 * the "group_topic_uri" extra. startFromUri launches it alone, or on top of a tab activity when a
 * tab intent is given. onCreate finishes at once when the URI is missing or empty.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.SimilarTopicsFragment;

public class SimilarTopicsActivity extends BaseActivity {

    String topicUri;

    /**
     * With no tab intent, a null activity returns without launching; otherwise both intents start
     * together with this activity last, so it sits on top.
     */
    public static void startFromUri(Activity activity,String topicUri, Intent tabIntent) {
        Intent intent;
        if (tabIntent == null) {
            if (activity == null) {
                return;
            }
            intent = new Intent(activity, SimilarTopicsActivity.class);
            intent.putExtra("group_topic_uri", topicUri);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, SimilarTopicsActivity.class);
            intent.putExtra("group_topic_uri", topicUri);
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
        // Read after the action bar setup; an empty or missing value closes the screen before any
        // title or fragment is set.
        topicUri = getIntent().getStringExtra("group_topic_uri");
        if (TextUtils.isEmpty(topicUri)) {
            finish();
            return;
        }
        setTitle(R.string.title_similar_topics);

        // Only a fresh start creates the fragment with the topic URI; on recreation the restored
        // fragment keeps the URI it was given.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_container, SimilarTopicsFragment.newInstance(topicUri))
                    .commitAllowingStateLoss();
        }
    }
}
