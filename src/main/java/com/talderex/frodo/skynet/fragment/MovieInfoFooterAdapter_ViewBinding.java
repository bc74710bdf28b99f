/*
 * Assigns the footer row's TextView with id text to MovieInfoFooterAdapter.mTitle and clears it on
 * unbind. The lookup throws if the inflated layout lacks that id or the view is not a TextView.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MovieInfoFooterAdapter_ViewBinding implements Unbinder {
    private MovieInfoFooterAdapter target;

    public MovieInfoFooterAdapter_ViewBinding(MovieInfoFooterAdapter target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieInfoFooterAdapter target = this.target;
        // Because target is nulled right after this check, any second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
    }
}
