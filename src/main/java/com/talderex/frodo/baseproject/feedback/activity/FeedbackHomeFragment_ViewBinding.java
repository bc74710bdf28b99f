/*
 * Wires a FeedbackHomeFragment to its layout: the constructor finds the category list and
 * hot-question view by ID inside the source view and writes them into the fragment's fields, and
 * unbind later nulls those fields.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.FeedbackHotQuestionView;

public class FeedbackHomeFragment_ViewBinding implements Unbinder {
    private FeedbackHomeFragment target;

    public FeedbackHomeFragment_ViewBinding(FeedbackHomeFragment target, View source) {
        this.target = target;

        // A missing ID or a view of the wrong type makes the lookup throw, naming the quoted
        // field.
        target.mCategoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mCategoryList'", LinearLayout.class);
        target.mFeedbackHotQuestionView = Utils.findRequiredViewAsType(source, R.id.hot_question_layout, "field 'mFeedbackHotQuestionView'", FeedbackHotQuestionView.class);
    }

    @Override
    public void unbind() {
        FeedbackHomeFragment target = this.target;
        // Clearing target first makes any second unbind call throw here.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.mCategoryList = null;
        target.mFeedbackHotQuestionView = null;
    }
}
