/*
 * Finds the title and more views of a SearchResultSubjectDividerHolder row by id and stores them
 * in the holder's fields, then clears those fields on unbind.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchResultSubjectDividerHolder_ViewBinding implements Unbinder {
    private SearchResultSubjectDividerHolder target;

    public SearchResultSubjectDividerHolder_ViewBinding(SearchResultSubjectDividerHolder target, View source) {
        this.target = target;
        // Each lookup throws while the holder is being built if the id is missing from source or
        // the view is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultSubjectDividerHolder target = this.target;
        // The first unbind sets target to null, so a second call reaches this exception instead of
        // clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.title = null;
            target.more = null;
        }
    }
}
