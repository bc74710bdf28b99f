/*
 * Fills the view fields of a FeedbackHotQuestionView from an inflated view tree and clears them on
 * unbind. The constructor fails if either id is missing or has the wrong type, and a second unbind
 * throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FeedbackHotQuestionView_ViewBinding implements Unbinder {
    private FeedbackHotQuestionView target;

    public FeedbackHotQuestionView_ViewBinding(FeedbackHotQuestionView target, View source) {
        this.target = target;

        target.mQuestionList = Utils.findRequiredViewAsType(source, R.id.question_list, "field 'mQuestionList'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar1, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FeedbackHotQuestionView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind hit the check above.
        this.target = null;

        target.mQuestionList = null;
        target.mProgressBar = null;
    }
}
