package com.talderex.frodo.subject.fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.R;

/**
 * Handles a failed vote request.
 */
class SubjectInterestsFragment$InterestsAdapter$7 implements ErrorListener {
    final SubjectInterestsFragment.InterestsAdapter adapter;

    SubjectInterestsFragment$InterestsAdapter$7(SubjectInterestsFragment.InterestsAdapter this$1) {
        this.adapter = this$1;
    }

    @Override
    public boolean onError(FrodoError error) {
        // Returns true when detached so no error is shown for a fragment that is gone.
        if (!this.adapter.this$0.isAdded()) {
            return true;
        }
        // Rebinds every row so the list matches the unchanged data.
        this.adapter.notifyDataSetChanged();
        // 1026: the interest has already been voted on
        if (error.apiError != null && error.apiError.code == 1026) {
            Toaster.showAltTwoTextRes(this.adapter.this$0.getBaseActivity(), R.string.vote_has_voted, this.adapter.this$0);
            return true;
        }
        // Other errors are reported as not handled here.
        return false;
    }
}
