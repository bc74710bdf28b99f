package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;

/**
 * Switches the toolbar title and the pinned filter bar as the list scrolls.
 */
class SubjectInterestsFragment$9 implements ObservableEndlessRecyclerView.OnScrollListener {
    final SubjectInterestsFragment this$0;

    SubjectInterestsFragment$9(SubjectInterestsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onScrollOffsetChanged(int yOffset) {
        // At exactly a threshold neither branch runs, so the previous state stays.
        if (yOffset < this.this$0.titleThreshold) {
            // The cast requires the host activity to be a SubjectInterestsActivity.
            SubjectInterestsActivity activity = (SubjectInterestsActivity) this.this$0.getActivity();
            activity.toolbar.setTitle("");
            activity.toolbar.setFilterVisible(false);
        }
        if (yOffset < this.this$0.filterThreshold) {
            this.this$0.filterLayoutClone.setVisibility(View.INVISIBLE);
        }
        if (yOffset > this.this$0.titleThreshold) {
            SubjectInterestsActivity activity2 = (SubjectInterestsActivity) this.this$0.getActivity();
            activity2.toolbar.setTitle(R.string.title_interest);
            activity2.toolbar.setFilterVisible(true);
            activity2.toolbar.titleText.setTextSize(17.0f);
            // Style 1 is Typeface.BOLD.
            activity2.toolbar.titleText.setTypeface(activity2.toolbar.titleText.getTypeface(), 1);
        }
        if (yOffset > this.this$0.filterThreshold) {
            // The cloned filter bar stands in for the in-list one once that has scrolled off.
            this.this$0.filterLayoutClone.setVisibility(View.VISIBLE);
        }
    }
}
