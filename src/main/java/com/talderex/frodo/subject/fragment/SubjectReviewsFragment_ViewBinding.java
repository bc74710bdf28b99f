/*
 * Binds the list view and progress bar of a reviews fragment's layout into that fragment's fields,
 * and clears them again on unbind.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectReviewsFragment_ViewBinding implements Unbinder {
    private SubjectReviewsFragment target;

    public SubjectReviewsFragment_ViewBinding(SubjectReviewsFragment target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id or the view has another type; the quoted text
        // names the field in that error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SubjectReviewsFragment target = this.target;
        // Target is set to null by the first unbind, so a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListView = null;
        target.mProgressbar = null;
    }
}
