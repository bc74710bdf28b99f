package com.talderex.frodo.fangorns.topic.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.fangorns.topic.TopicInviteFriendsActivity;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

/**
 * Click handler for the follow button. Logged-out users are sent to login. The creator goes to
 * invite friends. Unfollowing needs confirmation first, while following happens at once.
 */
public class NewTopicHeaderView$4 implements View.OnClickListener {
    final NewTopicHeaderView this$0;
    final GalleryTopic val$galleryTopic;

    public NewTopicHeaderView$4(NewTopicHeaderView this$0, GalleryTopic galleryTopic) {
        this.this$0 = this$0;
        this.val$galleryTopic = galleryTopic;
    }

    @Override
    public void onClick(View v) {
        final Context context = this.this$0.getContext();
        final GalleryTopic galleryTopic = this.val$galleryTopic;
        final NewTopicHeaderView headerView = this.this$0;
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(context, "topic");
        } else if (NewTopicHeaderView.isTopicCreator(galleryTopic)) {
            TopicInviteFriendsActivity.launch((Activity)context, galleryTopic.id);
        } else if (galleryTopic.isSubscribed) {
            new AlertDialog.Builder(context).setTitle(null).setMessage(R.string.not_follow_topic).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // shouldTrack is false, so on success the header button is not re-rendered
                    // from the model. It keeps the optimistic state set in toggleSubscription.
                    headerView.toggleFollow(context, galleryTopic, false);
                }
            }).show();
        } else {
            headerView.toggleFollow(context, galleryTopic, false);
        }
    }
}
