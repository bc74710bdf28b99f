package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error callback that takes no action.
 */
class SubjectInterestsFragment$7 implements ErrorListener {
    final SubjectInterestsFragment this$0;

    SubjectInterestsFragment$7(SubjectInterestsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onError(FrodoError error) {
        // Always reports the error as not handled here.
        return false;
    }
}
