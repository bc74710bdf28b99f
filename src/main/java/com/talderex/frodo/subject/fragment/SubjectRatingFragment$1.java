package com.talderex.frodo.subject.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class SubjectRatingFragment$1 extends GridLayoutManager.SpanSizeLookup
{
    final SubjectRatingFragment fragment;

    SubjectRatingFragment$1(SubjectRatingFragment fragment)
    {
        this.fragment = fragment;
    }

    // Header and trailing rows take all three columns, items take one
    @Override
    public final int getSpanSize(int paramInt)
    {
        if (this.fragment.mType == SubjectRatingFragment.TYPE_HEADER)
        {
            // With a header at position 0, items sit at 1 to getCount(), so any position past
            // getCount() is a trailing full-width row.
            if ((paramInt == 0) || (paramInt > this.fragment.mAdapter.getCount()))
                return 3;
            return 1;
        }
        // Without a header, items sit at 0 to getCount()-1, so the trailing row starts at
        // getCount().
        if (paramInt >= this.fragment.mAdapter.getCount())
            return 3;
        return 1;
    }
}
