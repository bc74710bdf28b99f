/*
 * Hosts AddReviewTopicFragment full-screen, passing topic id, topic name and subject URI from the
 * launching intent into its arguments. It may also show the topic's article rules first.
 */
package com.talderex.frodo.subject.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.topic.TopicArticleRuleFragment;
import com.talderex.frodo.fangorns.topic.TopicUtils;
import com.talderex.frodo.subject.R;

public class AddReviewTopicActivity extends BaseActivity {
    AddReviewTopicFragment fragment;

    public static void start(Activity activity, String topicId, String topicName, String subjectUri) {
        Intent intent = new Intent(activity, AddReviewTopicActivity.class);
        // These extra keys must match the ones read back in onCreate.
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("subject_uri", subjectUri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String topicName = null;
        super.onCreate(savedInstanceState);
        hideToolBar();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String subjectUri = intent.getStringExtra("subject_uri");
            String mTopicId = intent.getStringExtra("topic_id");
            topicName = intent.getStringExtra("topic_name");
            this.fragment = AddReviewTopicFragment.newInstance(mTopicId, topicName, subjectUri);
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores it itself, and adding it again would stack a duplicate.
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, this.fragment).commit();
        } else {
            // The restored fragment is looked up by its container id so the field points at the
            // live instance.
            this.fragment = (AddReviewTopicFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
        // the topic rules are only shown on a fresh start
        if (!TopicUtils.isRuleShown(this) && !TextUtils.isEmpty(topicName)) {
            TopicArticleRuleFragment.showArticleRule(this, topicName);
        }
    }
}
