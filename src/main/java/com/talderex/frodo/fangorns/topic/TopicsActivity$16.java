/*
 * Close-button handler for the invite guide dialog; showInviteGuide creates inviteGuideDialog
 * before attaching this handler.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsActivity$16 implements View.OnClickListener {
    final TopicsActivity activity;

    TopicsActivity$16(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.inviteGuideDialog.dismiss();
    }
}
