/*
 * Fills the seven view fields of a vendor list row holder from an inflated row and nulls them on
 * unbind. Every lookup is required and type-checked, so a row layout lacking any of these ids
 * fails at construction.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class BaseSubjectVendorFragment$VendorViewHolder_ViewBinding implements Unbinder {
    private BaseSubjectVendorFragment.VendorViewHolder target;

    public BaseSubjectVendorFragment$VendorViewHolder_ViewBinding(BaseSubjectVendorFragment.VendorViewHolder target, View source) {
        this.target = target;
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RelativeLayout.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mPaymentContainer = Utils.findRequiredViewAsType(source, R.id.payments_container, "field 'mPaymentContainer'", LinearLayout.class);
        target.mVendorTitle = Utils.findRequiredViewAsType(source, R.id.vendor_title, "field 'mVendorTitle'", TextView.class);
        target.mLabelContainer = Utils.findRequiredViewAsType(source, R.id.labels_container, "field 'mLabelContainer'", LinearLayout.class);
        target.mSectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'mSectionTitle'", TextView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is nulled. A second unbind
        // finds null and throws "Bindings already cleared."
        BaseSubjectVendorFragment.VendorViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mContent = null;
            target.mIcon = null;
            target.mPaymentContainer = null;
            target.mVendorTitle = null;
            target.mLabelContainer = null;
            target.mSectionTitle = null;
            target.mArrow = null;
        }
    }
}
