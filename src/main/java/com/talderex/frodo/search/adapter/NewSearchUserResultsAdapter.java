/*
 * Restricts the all-results adapter to user rows. Whatever view type an item reports, both
 * creation paths build a UserSearchResultHolder with disableExposure(false) applied, while binding
 * is left to the parent class.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.search.holder.SearchResultBaseHolder;
import com.talderex.frodo.search.holder.UserSearchResultHolder;

public class NewSearchUserResultsAdapter extends NewSearchAllResultsAdapter2 {

    public NewSearchUserResultsAdapter(Context context) {
        super(context);
    }

    @Override
    public final SearchResultBaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overridden directly as well, so both entry points return the same kind of holder.
        return createUserHolder(parent);
    }

    private static UserSearchResultHolder createUserHolder(ViewGroup parent) {
        UserSearchResultHolder userHolder = UserSearchResultHolder.create(parent);
        userHolder.disableExposure(false);
        return userHolder;
    }
}
