package com.talderex.frodo.subject.fragment;

import android.net.Uri;
import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * Click handler that unmarks the subject and writes the returned interest back into the adapter
 * item at position.
 */
class SubjectRatingFragment$SubjectViewHolder$4
    implements View.OnClickListener
{
    final SubjectRatingFragment.SubjectViewHolder holder;
    final LegacySubject subject;
    final int position;

    SubjectRatingFragment$SubjectViewHolder$4(SubjectRatingFragment.SubjectViewHolder paramSubjectViewHolder, LegacySubject paramLegacySubject, int paramInt)
    {
        this.holder = paramSubjectViewHolder;
        this.subject = paramLegacySubject;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
        // Only the path of the subject's uri is sent; the scheme and host are dropped.
        HttpRequest.Builder builder = SubjectApi.unmarkInterest(Uri.parse(this.subject.uri).getPath());
        builder.listener = new Listener<Interest>()
        {
            @Override
            public void onSuccess(Interest paramAnonymousInterest)
            {
                if (!holder.fragment.isAdded()) {
                    return;
                }
                Toaster.showTextRes(holder.fragment.getActivity(), R.string.success_unmarked, holder.fragment.getActivity());
                // position is the adapter index captured when the row was bound; the item there
                // receives the new interest.
                holder.fragment.mAdapter.getItem(position).interest = paramAnonymousInterest;
                holder.fragment.mAdapter.notifyDataSetChanged();
                SubjectRatingFragment.updateInterest(holder.fragment, paramAnonymousInterest);
            }
        };
        builder.errorListener = new ErrorListener()
        {
            @Override
            public boolean onError(FrodoError paramAnonymousFrodoError)
            {
                // Returning false passes the error on; nothing needs undoing because the item
                // changes only on success.
                return false;
            }
        };
        builder.submit();
    }
}
