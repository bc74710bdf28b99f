/*
 * Connects the vendor setting row's six fields to their views: the selection checkbox, a circular
 * icon, the name and install texts, the VIP toggle and the row layout. Each view is required and
 * typed; unbind clears them once and throws on any later call.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class VendorSettingAdapter$VendorSettingHolder_ViewBinding implements Unbinder {
    private VendorSettingAdapter.VendorSettingHolder target;

    public VendorSettingAdapter$VendorSettingHolder_ViewBinding(
            VendorSettingAdapter.VendorSettingHolder target, View source) {
        this.target = target;

        target.vendorCheck = Utils.findRequiredViewAsType(source, R.id.vendor_check, "field 'vendorCheck'", CheckBox.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
        target.vendorName = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'vendorName'", TextView.class);
        // The installStatus field is filled from the id is_install, so renaming either one means
        // changing this lookup.
        target.installStatus = Utils.findRequiredViewAsType(source, R.id.is_install, "field 'installStatus'", TextView.class);
        // vipCheck is looked up as a CompoundButton, so any checkable button type under vip_check
        // satisfies the binding.
        target.vipCheck = Utils.findRequiredViewAsType(source, R.id.vip_check, "field 'vipCheck'", CompoundButton.class);
        target.vendorItemLayout = Utils.findRequiredViewAsType(source, R.id.vendor_item_layout, "field 'vendorItemLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VendorSettingAdapter.VendorSettingHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields turns a second unbind into an exception.
        this.target = null;

        target.vendorCheck = null;
        target.icon = null;
        target.vendorName = null;
        target.installStatus = null;
        target.vipCheck = null;
        target.vendorItemLayout = null;
    }
}
