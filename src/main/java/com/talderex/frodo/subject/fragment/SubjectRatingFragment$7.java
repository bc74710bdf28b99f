package com.talderex.frodo.subject.fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectActionUtils;

/**
 * Success callback for marking the subject shown at a given adapter position.
 */
class SubjectRatingFragment$7
    implements Listener<Interest>
{
    final SubjectRatingFragment fragment;
    final int position;
    final LegacySubject subject;

    SubjectRatingFragment$7(SubjectRatingFragment paramSubjectRatingFragment, int paramInt, LegacySubject paramLegacySubject)
    {
        this.fragment = paramSubjectRatingFragment;
        this.position = paramInt;
        this.subject = paramLegacySubject;
    }

    @Override
    public void onSuccess(Interest paramInterest)
    {
        // The reply can arrive after the fragment is detached; nothing is shown or updated then.
        if (this.fragment.isAdded())
        {
            Toaster.showTextRes(this.fragment.getActivity(), R.string.success_marked, this.fragment.getActivity());
            // position was captured when the request started and must still index the same adapter
            // item when the reply arrives.
            this.fragment.mAdapter.getItem(this.position).interest = paramInterest;
            this.fragment.mAdapter.notifyDataSetChanged();
            SubjectActionUtils.trackMark(this.fragment.getActivity(), this.subject, "frontpage_publisher");
            SubjectRatingFragment.updateInterest(this.fragment, paramInterest);
        }
    }
}
