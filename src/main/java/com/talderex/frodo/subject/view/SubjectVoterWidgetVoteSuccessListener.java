/*
 * Applies a successful vote while keeping at most one voted option in the list. The old vote is
 * removed locally and the new option is marked with the server's count. A bus event is then posted
 * and the chips are rebuilt.
 */
package com.talderex.frodo.subject.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.utils.BusProvider;

class SubjectVoterWidgetVoteSuccessListener implements Listener<PayloadOption> {
    final SubjectVoterWidget widget;
    SubjectVoterWidgetVoteSuccessListener(SubjectVoterWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onSuccess(PayloadOption option) {
        widget.requesting = false;
        if (option != null && TextUtils.equals(option.pollId, widget.pollId)) {
            for (PayloadOption op : widget.options) {
                // The previously voted option loses one vote locally, floored at zero: 5 becomes
                // 4, and 0 stays 0.
                if (op.isVoted) {
                    op.votedUserCount = Math.max(op.votedUserCount - 1, 0);
                }
                // Every option is cleared first. Only the one whose id matches the response is
                // then set, and the server's count replaces any local change to it.
                op.isVoted = false;
                if (TextUtils.equals(option.id, op.id)) {
                    op.isVoted = true;
                    op.votedUserCount = option.votedUserCount;
                }
            }
            Bundle extras = new Bundle();
            extras.putParcelable("subject_voter_payload_option", option);
            extras.putBoolean("boolean", false);
            BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5160, extras);
            BusProvider.getInstance().post(busEvent);
            widget.bindOptions(widget.options, widget.pollId);
            // Set after the rebind. bindOptions would already have set it from the newly marked
            // option.
            widget.voted = true;
        }
    }
}
