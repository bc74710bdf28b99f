/*
 * Binds the icon, title, description and divider of one payment-method row to the adapter's
 * ViewHolder, and nulls them on unbind. The adapter creates one holder for each newly inflated row
 * and keeps it in the row's tag, so this binding runs once per new row and not on every redraw.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The class name must stay the holder's binary name plus "_ViewBinding", with the dollar signs,
 * because ButterKnife.bind finds its binding class by that name.
 */
public final class CashierPaymentMethodSelectView$PaymentMethodSelectorAdapter$ViewHolder_ViewBinding implements
        Unbinder {
    private CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter.ViewHolder target;

    public CashierPaymentMethodSelectView$PaymentMethodSelectorAdapter$ViewHolder_ViewBinding(
            CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter.ViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        // divider is kept as a plain View because the adapter only changes its visibility.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public final void unbind() {
        CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.title = null;
        target.desc = null;
        target.divider = null;
    }
}
