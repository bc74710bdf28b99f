package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.subject.model.Interest;

/**
 * Expands one collapsed interest when its "more" control is tapped.
 */
class SubjectInterestsFragment$13 implements View.OnClickListener {
    final SubjectInterestsFragment this$0;
    final Interest val$interest;
    final int val$position;

    SubjectInterestsFragment$13(
            SubjectInterestsFragment this$0,
            Interest interest,
            int i
    ) {
        this.this$0 = this$0;
        this.val$interest = interest;
        this.val$position = i;
    }

    @Override
    public void onClick(View v) {
        // The flag is set even when the row cannot be refreshed, so the next bind still shows it
        // expanded.
        this.val$interest.expend = true;

        // The stored position can be stale if the list shrank since binding; out-of-range
        // positions are not notified.
        if (val$position < this.this$0.adapter.getItemCount())
            this.this$0.adapter.notifyItemChanged(this.val$position);
    }
}
