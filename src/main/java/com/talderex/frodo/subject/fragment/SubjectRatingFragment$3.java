package com.talderex.frodo.subject.fragment;

import androidx.recyclerview.widget.RecyclerView;

class SubjectRatingFragment$3 extends RecyclerView.OnScrollListener
{
    final SubjectRatingFragment fragment;

    SubjectRatingFragment$3(SubjectRatingFragment paramSubjectRatingFragment)
    {
        this.fragment = paramSubjectRatingFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt)
    {
        super.onScrollStateChanged(paramRecyclerView, paramInt);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so handleScroll runs once more when scrolling
        // settles, besides on every onScrolled call.
        if (paramInt == 0)
            this.fragment.handleScroll();
    }

    @Override
    public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2)
    {
        this.fragment.handleScroll();
    }
}
