/*
 * Fills the activity's view fields by resource id from a root view, and clears them again on
 * unbind. Each lookup is required and checked against the field's type, with the quoted field name
 * used in the error message. unbind may run only once, because the target reference is nulled on
 * the first call.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;

public class CashierActivity_ViewBinding implements Unbinder {
    private CashierActivity target;

    public CashierActivity_ViewBinding(CashierActivity target, View source) {
        this.target = target;

        // A required lookup fails when the id is missing from source, so every one of these views
        // must exist in the layout.
        target.mOrderProgress = Utils.findRequiredViewAsType(source, R.id.order_progress, "field 'mOrderProgress'", FooterView.class);
        target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
        target.mContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mContent'", ViewGroup.class);
        target.mPayViewStub = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayViewStub'", ViewStub.class);
        target.mPaySuccessViewStub = Utils.findRequiredViewAsType(source, R.id.pay_success_layout, "field 'mPaySuccessViewStub'", ViewStub.class);
        target.mPaymentMethodSelectViewStub = Utils.findRequiredViewAsType(source, R.id.payment_select_layout, "field 'mPaymentMethodSelectViewStub'", ViewStub.class);
        target.mVoucherViewStub = Utils.findRequiredViewAsType(source, R.id.voucher_select_layout, "field 'mVoucherViewStub'", ViewStub.class);
        target.mBuryView = Utils.findRequiredViewAsType(source, R.id.bury_view, "field 'mBuryView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CashierActivity target = this.target;
        // target doubles as the bound flag: null means the bindings were already cleared, and a
        // second unbind throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mOrderProgress = null;
            target.mLayer = null;
            target.mContent = null;
            target.mPayViewStub = null;
            target.mPaySuccessViewStub = null;
            target.mPaymentMethodSelectViewStub = null;
            target.mVoucherViewStub = null;
            target.mBuryView = null;
        }
    }
}
