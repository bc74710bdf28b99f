/*
 * Finds the header container and the two panel stubs of an EmptyView in a source view, stores them
 * in its fields, and nulls them on unbind. A missing or wrongly typed id fails the lookup at
 * construction. Unbind nulls the target first, so a second call throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class EmptyView_ViewBinding implements Unbinder {
    private EmptyView target;

    public EmptyView_ViewBinding(EmptyView target, View source) {
        this.target = target;

        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderContainer'", LinearLayout.class);
        // EmptyView nulls each stub field itself once it inflates that stub, so after a show call
        // these fields may already be null when unbind runs.
        target.mEmptyViewStub = Utils.findRequiredViewAsType(source, R.id.empty_viewStub, "field 'mEmptyViewStub'", ViewStub.class);
        target.mErrorViewStub = Utils.findRequiredViewAsType(source, R.id.error_viewStub, "field 'mErrorViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        EmptyView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderContainer = null;
        target.mEmptyViewStub = null;
        target.mErrorViewStub = null;
    }
}
