package com.talderex.frodo.status.adapter;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.Tracker;
import com.talderex.magicbutton.BaseMagicButton;

/**
 * Like and unlike handler for a status row's vote button. Both paths first let the presenter
 * handle a refresh for the row's position. Only when the presenter declines does the like or
 * dislike request go out through the presenter.
 */
class StatusFeedAdapter$StatusHolder$VoteListener implements BaseMagicButton.OnVoteListener {
    StatusFeedAdapter$StatusHolder$VoteListener(StatusFeedAdapter.StatusHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onVote() {
        boolean isLogin = FrodoAccountManager.getInstance().isLogin();
        // Authors cannot like their own status. The toast shows, the button animation is
        // cancelled, and the method returns before onVoteUpdated.
        boolean isSelfStatus = Utils.isCurrentUser(holder.status.author);
        if (isSelfStatus) {
            Toaster.showAltTextRes(holder.adapter.context, R.string.error_can_not_like_self_status,
                    holder.adapter.context);
            holder.mVoteButton.cancelAnimation();
            return;
        }
        // do refresh if needed;
        if (!holder.adapter.presenter.handleRefresh(position, isLogin)) {
            // do like status
            // 点赞后如果是自己的广播，则从流中移除
            Status status = holder.status;
            int position = this.position;
            boolean removeSelfStatus = false;

            if (isSelfStatus) {
                removeSelfStatus = true;
                holder.adapter.presenter.view.clearStatuses();
                holder.adapter.presenter.view.removeItem(position);
            }

            // 如果移除过自己的广播，则不需要再调用网络请求
            if (!removeSelfStatus) {
                // likeStatus takes only the status id.
                holder.adapter.presenter.likeStatus(status.id);
            }
        }

        // Reached whenever the status is not the user's own, whether or not handleRefresh took
        // over.
        StatusFeedAdapter.onVoteUpdated(holder.adapter);
    }

    @Override
    public final void onUnvote() {
        // Tracked before the refresh check, so every unvote is counted even when no dislike
        // request follows.
        Tracker.trackPageView(holder.adapter.context, "thumb_down");
        boolean isLogin = FrodoAccountManager.getInstance().isLogin();
        if (holder.adapter.presenter.handleRefresh(position, isLogin)) {
            return;
        }
        // dislikeStatus receives the whole status object, not just its id.
        holder.adapter.presenter.dislikeStatus(holder.status);
    }

    final StatusFeedAdapter.StatusHolder holder;
    /**
     * Row position captured when the listener was created; handleRefresh receives it.
     */
    final int position;
}
