package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.subject.model.subject.LegacySubject;

class SubjectRatingFragment$SubjectViewHolder$5
    implements View.OnClickListener
{
    final SubjectRatingFragment.SubjectViewHolder holder;
    final LegacySubject subject;
    final int position;

    SubjectRatingFragment$SubjectViewHolder$5(SubjectRatingFragment.SubjectViewHolder paramSubjectViewHolder, LegacySubject paramLegacySubject, int paramInt)
    {
        this.holder = paramSubjectViewHolder;
        this.subject = paramLegacySubject;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
        // Same action as the other mark handler: both pass the bound subject and its adapter
        // position to markSubject.
        SubjectRatingFragment.markSubject(this.holder.fragment, this.subject, this.position);
    }
}
