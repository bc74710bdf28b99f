package com.talderex.frodo.subject.fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;

/**
 * Applies a successful vote to the local interest and its row.
 */
class SubjectInterestsFragment$InterestsAdapter$6 implements Listener {
    final SubjectInterestsFragment.InterestsAdapter adapter;
    final Interest val$interest;
    final SubjectInterestsFragment.ListItemViewHolder val$holder;

    SubjectInterestsFragment$InterestsAdapter$6(
            SubjectInterestsFragment.InterestsAdapter this$1,
            Interest interest,
            SubjectInterestsFragment.ListItemViewHolder listItemViewHolder
    ) {
        this.adapter = this$1;
        this.val$interest = interest;
        this.val$holder = listItemViewHolder;
    }

    @Override
    public void onSuccess(Object o) {
        Interest interest = (Interest) o;
        // A response after the fragment is detached is ignored, and so is a null body.
        if (this.adapter.this$0.isAdded()) {
            if (interest == null) {
                return;
            }
            SubjectInterestsFragment.markInterestVoted(this.adapter.this$0, val$interest.id);
            Toaster.showTextRes(this.adapter.this$0.getBaseActivity(), R.string.vote_success, this.adapter.this$0);
            // The server's vote state and count replace the local ones rather than incrementing
            // them.
            val$interest.isVoted = interest.isVoted;
            val$interest.voteCount = interest.voteCount;
            // The held row is updated directly before the whole list is refreshed.
            val$holder.voteCount.setText(Utils.formatCount(val$interest.voteCount));
            this.adapter.this$0.adapter.refresh();
        }
    }
}
