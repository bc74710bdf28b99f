/*
 * Fills the view fields of ChinaCityListAdapter's current-city row holder: the FrameLayout with id
 * text_container and the platform text1 TextView. findRequiredViewAsType throws if either is
 * missing or has the wrong type, so the row layout passed to the holder must contain both. unbind
 * nulls both fields and the target, and a repeated unbind throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.location;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ChinaCityListAdapter$CurrentCityViewHolder_ViewBinding implements Unbinder {
    private ChinaCityListAdapter.CurrentCityViewHolder target;

    public ChinaCityListAdapter$CurrentCityViewHolder_ViewBinding(
            ChinaCityListAdapter.CurrentCityViewHolder target,
            View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.text_container, "field 'container'", FrameLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChinaCityListAdapter.CurrentCityViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.textView = null;
    }
}
