package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * "Rate it": opens the rating screen for the subject once the tap's feedback has shown.
 */
class SubjectRatingFragment$SubjectViewHolder$3 implements View.OnClickListener {
    final SubjectRatingFragment.SubjectViewHolder holder;
    final LegacySubject subject;

    SubjectRatingFragment$SubjectViewHolder$3(SubjectRatingFragment.SubjectViewHolder holder, LegacySubject subject) {
        this.holder = holder;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        v.postDelayed(new SubjectRatingFragment$SubjectViewHolder$3$1(this), 100);
    }
}
