package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

class SubjectRatingFragment$2
    implements EndlessRecyclerView.OnLoadMoreListener
{
    final SubjectRatingFragment fragment;

    SubjectRatingFragment$2(SubjectRatingFragment paramSubjectRatingFragment)
    {
        this.fragment = paramSubjectRatingFragment;
    }

    @Override
    public final void onLoadMore(EndlessRecyclerView paramEndlessRecyclerView)
    {
        SubjectRatingFragment current = this.fragment;
        // Requests the next page from the fragment's current offset mStart; this listener does not
        // advance the offset itself.
        SubjectRatingFragment.fetchData(current, current.mStart);
    }
}
