/*
 * Binds the four views of a SkynetWishActionBar from an inflated layout and later releases them.
 * The constructor writes each found view straight into the bar's fields, and unbind() sets every
 * one of those fields back to null so the bar no longer holds the views.
 */
package com.talderex.frodo.skynet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetWishActionBar_ViewBinding implements Unbinder {
    private SkynetWishActionBar target;

    /**
     * Each lookup throws, naming the field, if the id is absent from source or the view has
     * another type.
     */
    public SkynetWishActionBar_ViewBinding(SkynetWishActionBar target, View source) {
        this.target = target;

        target.mTotalCount = Utils.findRequiredViewAsType(source, R.id.total_count,"field 'mTotalCount'", TextView.class);
        target.mFilterOption = Utils.findRequiredViewAsType(source, R.id.filter_option,"field 'mFilterOption'", ImageView.class);
        target.mFilterOptionTitle = Utils.findRequiredViewAsType(source, R.id.filter_option_title,"field 'mFilterOptionTitle'", TextView.class);
        target.mEligibleFilterBtn = Utils.findRequiredViewAsType(source, R.id.eligible_filter_btn,"field 'mEligibleFilterBtn'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        SkynetWishActionBar target = this.target;
        // Single use: the target is cleared first, so a second unbind() throws instead of
        // repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTotalCount = null;
        target.mFilterOption = null;
        target.mFilterOptionTitle = null;
        target.mEligibleFilterBtn = null;
    }
}
