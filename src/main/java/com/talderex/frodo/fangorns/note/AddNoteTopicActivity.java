/*
 * Shows a screen for choosing one of the user's notes to attach to a topic. `start` launches it
 * with the topic id, topic name and page URI as intent extras. `onCreate` hides the toolbar and
 * hosts an `AddNoteTopicFragment` built from those extras. On first creation it also shows the
 * topic's article rule if `TopicUtils` reports it has not been shown yet.
 */
package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.topic.TopicArticleRuleFragment;
import com.talderex.frodo.fangorns.topic.TopicUtils;

public class AddNoteTopicActivity extends BaseActivity {

    AddNoteTopicFragment fragment;
    private String topicName;

    /**
     * The three extra keys must match the keys read back in `onCreate`. The page URI is only
     * forwarded to the fragment, not used here.
     */
    public static void start(Activity activity, String topicId, String topicName, String pageUri) {
        Intent intent = new Intent(activity, AddNoteTopicActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolBar();

        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the fragment itself, so adding again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String topicId = intent.getStringExtra("topic_id");
            topicName = intent.getStringExtra("topic_name");
            String pageUri = intent.getStringExtra("page_uri");
            fragment = AddNoteTopicFragment.newInstance(topicId, topicName, pageUri);
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
        } else {
            fragment = (AddNoteTopicFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
            // `topicName` is not put into the saved state, so it is read again from the intent,
            // which is kept across recreation.
            topicName = getIntent().getStringExtra("topic_name");
        }

        // This check runs on every creation, including after a rotation, so the rule can show
        // again until `TopicUtils` reports it as shown.
        if (!TopicUtils.isRuleShown(this)) {
            TopicArticleRuleFragment.showArticleRule(this, topicName);
        }
    }
}
