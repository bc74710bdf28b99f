/*
 * Fills a SearchView's view fields from an inflated layout and later clears them again. The
 * constructor looks up each child by resource id with ButterKnife's required lookup, which throws
 * naming the quoted field if the id is missing or the view has the wrong type. unbind() releases
 * the target and nulls every bound field, and a binding can be unbound only once.
 */
package com.talderex.frodo.search.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchView_ViewBinding implements Unbinder {

    private SearchView target;

    public SearchView_ViewBinding(SearchView target, View source) {
        this.target = target;

        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RelativeLayout.class);
        target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchInput'", EditText.class);
        target.mSearchScan = Utils.findRequiredViewAsType(source, R.id.search_scan, "field 'mSearchScan'", ImageView.class);
        target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", ImageView.class);
        target.mCancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_field, "field 'mCancelLayout'", LinearLayout.class);
        target.mCancelDivider = Utils.findRequiredViewAsType(source, R.id.cancel_divider, "field 'mCancelDivider'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchView target = this.target;
        // A second unbind() reaches this check with a null target and throws, because the line
        // below already dropped it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so this binding never keeps the
        // view alive again.
        this.target = null;

        target.mLayout = null;
        target.mInputLayout = null;
        target.mSearchInput = null;
        target.mSearchScan = null;
        target.mDelete = null;
        target.mCancelLayout = null;
        target.mCancelDivider = null;
        target.mCancel = null;
    }
}
