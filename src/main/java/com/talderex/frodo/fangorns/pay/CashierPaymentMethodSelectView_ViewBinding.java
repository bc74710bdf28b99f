/*
 * Binds CashierPaymentMethodSelectView's list and back button by id and nulls them on unbind. init
 * reaches this binding through ButterKnife.bind right after inflating, so both ids must exist in
 * that layout or construction throws.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CashierPaymentMethodSelectView_ViewBinding implements Unbinder {
    private CashierPaymentMethodSelectView target;

    public CashierPaymentMethodSelectView_ViewBinding(CashierPaymentMethodSelectView target, View source) {
        this.target = target;

        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        CashierPaymentMethodSelectView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mList = null;
        target.mBack = null;
    }
}
