package com.talderex.movie.activity;

import com.squareup.picasso.Callback;

/**
 * Image load callback that does nothing on either success or failure.
 */
class DouListsAdapter$4 implements Callback {
    final DouListsAdapter this$0;

    DouListsAdapter$4(final DouListsAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onError(final Exception e) {
    }

    @Override
    public void onSuccess() {
    }
}
