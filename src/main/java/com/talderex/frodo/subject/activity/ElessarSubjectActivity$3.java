package com.talderex.frodo.subject.activity;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.SubjectGalleries;

class ElessarSubjectActivity$3 implements Listener<SubjectGalleries> {
    final ElessarSubjectActivity activity;

    ElessarSubjectActivity$3(ElessarSubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SubjectGalleries result) {
        // Results that arrive after the page starts finishing are dropped.
        if (!activity.isFinishing()) {
            activity.showContent();
            // Non-empty galleries refresh tab counts. An empty result offers the post layout,
            // still gated by isPostable, with the topic compose icon.
            if (result != null && (result.displayCount > 0 || result.postTotal > 0)) {
                activity.updateTabCounts();
            } else {
                activity.showPostLayout();
                activity.mPostButton.setImageResource(R.drawable.ic_compose_topic_l_white100);
            }
        }
    }
}
