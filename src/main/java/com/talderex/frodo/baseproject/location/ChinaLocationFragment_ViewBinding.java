/*
 * Binds ChinaLocationFragment's list view the ButterKnife way. The constructor looks up
 * R.id.list_view and stores it in mListView, failing if it is absent or has another type. unbind
 * clears the field and drops the target.
 */
package com.talderex.frodo.baseproject.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChinaLocationFragment_ViewBinding implements Unbinder {
    private ChinaLocationFragment target;

    public ChinaLocationFragment_ViewBinding(ChinaLocationFragment target,
                                             View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", StickyListHeadersListView.class);
    }

    @Override
    public void unbind() {
        ChinaLocationFragment target = this.target;
        // The target is cleared on the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
