/*
 * Comment button handler for a status row. It opens the status detail when comments exist,
 * otherwise starts a reply editor, and then reports the click.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.status.activity.StatusEditActivity;

class StatusFeedAdapter$StatusHolder$CommentClickListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$CommentClickListener(StatusFeedAdapter.StatusHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A count of zero or less takes the reply-editor branch.
        if (holder.status.commentsCount > 0) {
            StatusDetailActivity.launchWithReplyOption((Activity)
                    holder.adapter.context, holder.status, false, false);
        } else {
            // if not allow post content
            if (!PostContentHelper.canPostContent(holder.adapter.context)) {
                // Returning here also skips onCommentsClicked, so a blocked account produces no
                // report.
                return;
            }

            // The context must be an Activity; the third argument is null.
            StatusEditActivity.startReply((Activity) holder.adapter.context, holder.status, null);
        }

        // Runs after either branch whenever no early return occurred.
        StatusFeedAdapter.onCommentsClicked(holder.adapter);
    }

    final StatusFeedAdapter.StatusHolder holder;
}
