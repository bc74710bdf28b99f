/*
 * ButterKnife binding for LocationSearchView. The constructor looks up the two views in source by
 * id and assigns them to the target's fields, and unbind clears them.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class LocationSearchView_ViewBinding implements Unbinder {
    private LocationSearchView target;

    public LocationSearchView_ViewBinding(LocationSearchView target, View source) {
        this.target = target;

        // Fails if no view has that id or it has another type; the quoted name appears in the
        // error.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
        target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchInput'", EditText.class);
    }

    @Override
    public void unbind() {
        LocationSearchView target = this.target;
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
        target.mSearchInput = null;
    }
}
