package com.talderex.frodo.subject.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.group.R;
import com.talderex.frodo.subject.view.channel.ElessarChannelHeaderView;

/**
 * Click handler for the primary follow button. followMode 0 makes the request callbacks refresh
 * only the secondary button.
 */
class FollowButtonHelper$1 implements View.OnClickListener {
    final FollowButtonHelper helper;
    final TwoStatusViewImpl statusView;
    final String uri;
    final ElessarChannelHeaderView headerView;

    FollowButtonHelper$1(FollowButtonHelper helper, TwoStatusViewImpl statusView, String uri, ElessarChannelHeaderView headerView) {
        this.helper = helper;
        this.statusView = statusView;
        this.uri = uri;
        this.headerView = headerView;
    }

    @Override
    public void onClick(View view) {
        // Logged-out users are sent to login and the follow state stays unchanged.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.helper.context, "subject");
            return;
        }
        this.helper.followMode = 0;
        if (this.helper.channel.isFollowed) {
            // Unfollowing needs confirmation in a dialog. Following goes ahead at once.
            new AlertDialog.Builder(this.helper.context).setTitle(com.talderex.frodo.subject.R.string.title_dialog_quit_channel).setPositiveButton(R.string.title_dialog_quit_group_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Restyle without switching, animate this view, then send the request, so the
                    // button shows the new state before the server answers.
                    FollowButtonHelper$1.this.helper.updatePrimaryButton(false, false);
                    FollowButtonHelper$1.this.statusView.switchWithAnimation();
                    FollowButtonHelper$1.this.helper.requestUnfollow(FollowButtonHelper$1.this.helper.channel, FollowButtonHelper$1.this.uri, FollowButtonHelper$1.this.headerView);
                }
            }).setNegativeButton(R.string.title_dialog_quit_group_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
            return;
        }
        // Same order as unfollow: restyle, animate, then request. A failure reverts both buttons
        // to unfollowed.
        this.helper.updatePrimaryButton(true, false);
        this.statusView.switchWithAnimation();
        this.helper.requestFollow(this.helper.channel, this.uri, this.headerView);
    }
}
