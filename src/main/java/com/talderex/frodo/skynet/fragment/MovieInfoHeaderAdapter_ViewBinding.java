/*
 * Assigns the header row's intro and vendor_count views to MovieInfoHeaderAdapter.mIntro and
 * mVendorCount, and clears both on unbind. Each lookup throws if its id is missing from the
 * inflated layout or the view has the wrong class, so the layout must contain both ids.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public class MovieInfoHeaderAdapter_ViewBinding implements Unbinder {
    private MovieInfoHeaderAdapter target;

    public MovieInfoHeaderAdapter_ViewBinding(MovieInfoHeaderAdapter target, View source) {
        this.target = target;

        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", AutoLinkTextView.class);
        target.mVendorCount = Utils.findRequiredViewAsType(source, R.id.vendor_count, "field 'mVendorCount'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieInfoHeaderAdapter target = this.target;
        // Because target is nulled right after this check, a second unbind throws here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIntro = null;
        target.mVendorCount = null;
    }
}
