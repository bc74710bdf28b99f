/*
 * Binds AbroadLocationFragment's list view the ButterKnife way. The constructor finds
 * R.id.list_view in the source view and stores it in mListView, throwing if it is missing or has
 * another type. unbind clears that field and the target.
 */
package com.talderex.frodo.baseproject.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AbroadLocationFragment_ViewBinding implements Unbinder {
    private AbroadLocationFragment target;

    public AbroadLocationFragment_ViewBinding(AbroadLocationFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", StickyListHeadersListView.class);
    }

    @Override
    public void unbind() {
        AbroadLocationFragment target = this.target;
        // target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
