/*
 * Looks up each bound child of MovieTrailerHeaderView by id in the source view and assigns it to
 * the matching field, and unbind clears them again. The required-view helpers throw if any id is
 * missing or has the wrong type. Lookup order does not matter because each field is set
 * independently.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.StatusReshareCardView;
import com.talderex.frodo.subject.R;

/**
 * Shares the target's package so it can set package-private fields such as subjectCard,
 * mVendorEntryContainer and mVendorCount.
 */
public class MovieTrailerHeaderView_ViewBinding implements Unbinder {
    private MovieTrailerHeaderView target;

    public MovieTrailerHeaderView_ViewBinding(MovieTrailerHeaderView target, View source) {
        this.target = target;

        // subjectCard is resolved as a StatusReshareCardView, so the layout's view with this id
        // must be of that type.
        target.subjectCard = Utils.findRequiredViewAsType(source, R.id.subject_card, "field 'subjectCard'", StatusReshareCardView.class);
        target.mTrailersTitle = Utils.findRequiredViewAsType(source, R.id.trailers_title, "field 'mTrailersTitle'", TextView.class);
        target.mTrailersCount = Utils.findRequiredViewAsType(source, R.id.trailers_count, "field 'mTrailersCount'", TextView.class);
        target.mTrailersLayout = Utils.findRequiredViewAsType(source, R.id.trailer_content_container, "field 'mTrailersLayout'", LinearLayout.class);
        target.mVendorEntryContainer = Utils.findRequiredViewAsType(source, R.id.vendor_entry, "field 'mVendorEntryContainer'", LinearLayout.class);
        target.mVendorEntryView = Utils.findRequiredViewAsType(source, R.id.vendor_entry_content, "field 'mVendorEntryView'", RelativeLayout.class);
        target.mVendorCount = Utils.findRequiredViewAsType(source, R.id.vendor_count, "field 'mVendorCount'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieTrailerHeaderView target = this.target;
        // Unbinding is one-shot: the target reference is cleared first, so a repeat call throws
        // instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any method that touches these fields, such as refreshSelection or
        // showVendors, would dereference null.
        target.subjectCard = null;
        target.mTrailersTitle = null;
        target.mTrailersCount = null;
        target.mTrailersLayout = null;
        target.mVendorEntryContainer = null;
        target.mVendorEntryView = null;
        target.mVendorCount = null;
    }
}
