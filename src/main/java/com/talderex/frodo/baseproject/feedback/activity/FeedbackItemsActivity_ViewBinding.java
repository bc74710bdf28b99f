/*
 * Fills FeedbackItemsActivity's list and empty-state fields from the activity's content view when
 * the activity binds itself, and nulls them on unbind so the views are no longer held.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class FeedbackItemsActivity_ViewBinding implements Unbinder {
    private FeedbackItemsActivity target;

    public FeedbackItemsActivity_ViewBinding(FeedbackItemsActivity target, View source) {
        this.target = target;

        // Both IDs must exist in the layout with these types, or binding throws before onCreate
        // can use the fields.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", EndlessRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        FeedbackItemsActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.mListView = null;
        target.mEmptyView = null;
    }
}
