/*
 * Looks up the four views of a SearchResultTempHolder row by id and stores them in the holder's
 * cover, title, cardTitle and type fields. On unbind it nulls those fields, so the holder no
 * longer refers to the row's views.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchResultTempHolder_ViewBinding implements Unbinder {
    private SearchResultTempHolder target;

    public SearchResultTempHolder_ViewBinding(SearchResultTempHolder target, View source) {
        this.target = target;
        // Each lookup throws at construction if its id is absent or has the wrong widget type, so
        // cover must be an ImageView and the other three must be TextViews.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultTempHolder target = this.target;
        // The first unbind nulls target, so a second call hits this exception instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cover = null;
            target.title = null;
            target.cardTitle = null;
            target.type = null;
        }
    }
}
