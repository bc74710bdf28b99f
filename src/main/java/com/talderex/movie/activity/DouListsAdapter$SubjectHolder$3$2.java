package com.talderex.movie.activity;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.Interest;

/**
 * Success path of the wish-mark request: the subject now carries a wish mark, shown on the row.
 */
class DouListsAdapter$SubjectHolder$3$2 implements Listener<Void> {
    final DouListsAdapter$SubjectHolder$3 this$1;

    DouListsAdapter$SubjectHolder$3$2(final DouListsAdapter$SubjectHolder$3 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onSuccess(final Void aVoid) {
        final Interest interest = new Interest();
        interest.status = Interest.MARK_STATUS_MARK;
        this.this$1.val$subject.interest = interest;
        this.this$1.this$0.resetWishState(this.this$1.val$item);
    }
}
