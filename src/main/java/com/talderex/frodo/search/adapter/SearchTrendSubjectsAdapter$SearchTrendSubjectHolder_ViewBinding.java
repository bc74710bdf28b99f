/*
 * Connects a SearchTrendSubjectsAdapter.SearchTrendSubjectHolder to its row layout. The
 * constructor finds seven views in the source view by id, checking each one against its expected
 * type where a type is given, and stores them on the holder. unbind drops the holder reference and
 * sets all seven fields back to null.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class SearchTrendSubjectsAdapter$SearchTrendSubjectHolder_ViewBinding implements Unbinder {
    private SearchTrendSubjectsAdapter.SearchTrendSubjectHolder holder;

    public SearchTrendSubjectsAdapter$SearchTrendSubjectHolder_ViewBinding(SearchTrendSubjectsAdapter.SearchTrendSubjectHolder holder,View source) {
        this.holder = holder;

        // line and divider are looked up as plain View, so no type check is made on them.
        holder.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        holder.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        holder.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBar.class);
        holder.ratingValue = Utils.findRequiredViewAsType(source, R.id.rating_value, "field 'ratingValue'", TextView.class);
        holder.typeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'typeName'", TextView.class);
        holder.divider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        SearchTrendSubjectsAdapter.SearchTrendSubjectHolder holder = this.holder;
        // Clearing this.holder before the fields makes any later unbind call throw instead of
        // repeating the work.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.line = null;
            holder.cover = null;
            holder.title = null;
            holder.rating = null;
            holder.ratingValue = null;
            holder.typeName = null;
            holder.divider = null;
        }
    }
}
