/*
 * Applies a successful unvote. The option whose id matches the response loses its voted mark and
 * takes the server's count. A bus event is then posted and the chips are rebuilt.
 */
package com.talderex.frodo.subject.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.utils.BusProvider;

class SubjectVoterWidgetUnvoteSuccessListener implements Listener<PayloadOption> {
    final SubjectVoterWidget widget;
    SubjectVoterWidgetUnvoteSuccessListener(SubjectVoterWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onSuccess(PayloadOption option) {
        widget.requesting = false;
        if (option != null && TextUtils.equals(option.pollId, widget.pollId)) {
            for (PayloadOption op : widget.options) {
                // Options are matched by id rather than by object, since the response is a
                // separate instance.
                if (TextUtils.equals(option.id, op.id)) {
                    op.isVoted = false;
                    op.votedUserCount = option.votedUserCount;
                }
            }
            Bundle extras = new Bundle();
            extras.putParcelable("subject_voter_payload_option", option);
            extras.putBoolean("boolean", false);
            BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5160, extras);
            BusProvider.getInstance().post(busEvent);
            widget.bindOptions(widget.options, widget.pollId);
            // bindOptions never sets this flag to false, so it is cleared here after the rebind.
            widget.voted = false;
        }
    }
}
