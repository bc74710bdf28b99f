package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.utils.Tracker;

class SubjectInterestsFragment$10 implements EndlessRecyclerView.OnLoadMoreListener {
    final SubjectInterestsFragment this$0;

    /**
     * Each load-more event is tracked under the current request URI before the next page is
     * requested.
     */
    SubjectInterestsFragment$10(SubjectInterestsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLoadMore(EndlessRecyclerView recyclerView) {
        Tracker.trackEvent(recyclerView.getContext(), "load_more_subject_interests", this.this$0.requestInfo.uri);
        // Continues from the stored nextUrl, so paging depends on the last response having set it.
        this.this$0.loadInterests(this.this$0.nextUrl);
    }
}
