/*
 * Turns a tap on a payment-method row into its PayType and hands it to the select view's callback
 * while the callback's receiver is still reachable; otherwise the tap is dropped.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.AdapterView;

class PaymentMethodItemClickListener implements AdapterView.OnItemClickListener {
    final CashierPaymentMethodSelectView selectView;
    final CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter adapter;

    PaymentMethodItemClickListener(CashierPaymentMethodSelectView selectView,
            CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter adapter) {
        this.selectView = selectView;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter passed in must be the one backing the tapped list, or position would pick an
        // item from a different list.
        CashierPaymentMethodSelectView.PayType payType = (CashierPaymentMethodSelectView.PayType) adapter.getItem(position);
        if (selectView.callback != null && selectView.callback.get() != null) {
            selectView.callback.get().onPayTypeSelected(payType);
        }
    }
}
