package com.talderex.frodo.subject.fragment;

import android.view.View;

/**
 * Tapping the friends' rank row reloads the list with the third sort type.
 */
class SubjectInterestsFragment$8$1 implements View.OnClickListener {
    final SubjectInterestsFragment$8 this$1;

    SubjectInterestsFragment$8$1(SubjectInterestsFragment$8 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(View v) {
        this.this$1.fragment.loadInterests(SubjectInterestsFragment.sortTypes[2]);
    }
}
