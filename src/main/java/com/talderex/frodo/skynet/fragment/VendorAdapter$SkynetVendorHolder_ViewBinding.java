/*
 * Binds the vendor holder's five view fields from their ids: a circular icon, the name text, the
 * installed and charge-status texts, and the row layout. Each view is required and typed. Unbind
 * nulls all five and may run only once; a second call throws because the target is already gone.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class VendorAdapter$SkynetVendorHolder_ViewBinding implements Unbinder {
    private VendorAdapter.SkynetVendorHolder target;

    public VendorAdapter$SkynetVendorHolder_ViewBinding(VendorAdapter.SkynetVendorHolder target,
            View source) {
        this.target = target;

        // Each lookup fails if its id is missing from the row view or the view is not of the
        // stated type, so the layout and these fields must change together.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
        target.vendorName = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'vendorName'", TextView.class);
        target.vendorInstalled = Utils.findRequiredViewAsType(source, R.id.vendor_installed, "field 'vendorInstalled'", TextView.class);
        target.vendorChargeStatus = Utils.findRequiredViewAsType(source, R.id.vendor_charge_status, "field 'vendorChargeStatus'", TextView.class);
        target.vendorItemLayout = Utils.findRequiredViewAsType(source, R.id.vendor_item_layout, "field 'vendorItemLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VendorAdapter.SkynetVendorHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.vendorName = null;
        target.vendorInstalled = null;
        target.vendorChargeStatus = null;
        target.vendorItemLayout = null;
    }
}
