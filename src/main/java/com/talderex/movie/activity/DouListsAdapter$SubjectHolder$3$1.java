package com.talderex.movie.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error path of the wish-mark request. It restores the row's wish state.
 */
class DouListsAdapter$SubjectHolder$3$1 implements ErrorListener {
    final DouListsAdapter$SubjectHolder$3 this$1;
    
    DouListsAdapter$SubjectHolder$3$1(final DouListsAdapter$SubjectHolder$3 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public boolean onError(final FrodoError frodoError) {
        this.this$1.this$0.resetWishState(this.this$1.val$item);
        return false;
    }
}
