package com.talderex.frodo.subject.fragment;

import android.app.Activity;

import com.talderex.frodo.subject.activity.RatingActivity;

class SubjectRatingFragment$SubjectViewHolder$3$1
    implements Runnable
{
    final SubjectRatingFragment$SubjectViewHolder$3 parent;

    SubjectRatingFragment$SubjectViewHolder$3$1(SubjectRatingFragment$SubjectViewHolder$3 param3)
    {
        this.parent = param3;
    }

    @Override
    public void run()
    {
        // getContext() is cast to Activity, so the fragment must be hosted by an Activity when
        // this runs.
        RatingActivity.start((Activity)this.parent.holder.fragment.getContext(), this.parent.subject, this.parent.subject.interest, 2, "frontpage_publisher");
    }
}
