/*
 * Assigns the view with id recycler_view to the fragment's mRecyclerView and nulls it again on
 * unbind; findRequiredViewAsType fails if the view is missing or of another type.
 */
package com.talderex.frodo.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchSuggestionsFragment_ViewBinding implements Unbinder {
    private SearchSuggestionsFragment target;

    public SearchSuggestionsFragment_ViewBinding(SearchSuggestionsFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchSuggestionsFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
