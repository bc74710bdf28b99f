package com.talderex.frodo.subject.fragment;

import android.view.ViewTreeObserver;

import com.talderex.frodo.utils.UIUtils;

/**
 * Measures the scroll thresholds after the first layout.
 */
class SubjectInterestsFragment$6 implements ViewTreeObserver.OnPreDrawListener {
    final SubjectInterestsFragment this$0;

    SubjectInterestsFragment$6(SubjectInterestsFragment this$0) {
        this.this$0 = this$0;
    }

    // Measures the scroll thresholds once, then stops listening.
    @Override
    public boolean onPreDraw() {
        // Scrolling past the header's height switches the toolbar title on.
        this.this$0.titleThreshold = this.this$0.headerView.getHeight();
        // Example: content 1000 px, 27 dp = 54 px at density 2, filter bar 80 px gives a threshold
        // of 866 px.
        this.this$0.filterThreshold = this.this$0.contentView.getHeight() - UIUtils.dpToPx(this.this$0.getActivity(), 27.0F) - this.this$0.filterBar.getHeight();
        this.this$0.filterHeight = this.this$0.filterBar.getHeight();
        this.this$0.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this one frame; removing the listener first keeps the
        // measurement from running again.
        return false;
    }
}
