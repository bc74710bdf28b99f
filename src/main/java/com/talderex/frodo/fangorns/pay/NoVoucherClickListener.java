/*
 * Handles the choice of using no voucher on the selection view it is given, reading and updating
 * that view's fields directly. When no voucher is bound it just reports the current order.
 * Otherwise it sends a bind request without a voucher id, and on success stores the returned order
 * and reports it.
 */
package com.talderex.frodo.fangorns.pay;

import android.text.TextUtils;
import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

class NoVoucherClickListener implements View.OnClickListener {
  final CashierVoucherSelectView cashierView;

  NoVoucherClickListener(CashierVoucherSelectView view) {
    cashierView = view;
  }

  @Override
  public void onClick(View v) {
    // Refuses the tap while a bind request is in flight, which the visible progress bar signals.
    if (cashierView.mProgressBar.getVisibility() == View.VISIBLE) {
      Toaster.showTextRes(cashierView.getContext(), R.string.cashier_pay_voucher_select_wait, cashierView);
      return;
    }
    // An empty selectedVoucherId means nothing is bound, so there is no request to send.
    if(TextUtils.isEmpty(cashierView.selectedVoucherId)) {
      if(cashierView.callback != null && cashierView.callback.get() != null) {
        cashierView.callback.get().onVoucherSelected(cashierView.order);
      }
      return;
    } else {
      // The box is checked before the request is sent and cleared again if the request fails.
      cashierView.mSelectNoVoucher.setChecked(true);
      cashierView.mProgressBar.setVisibility(View.VISIBLE);
      // A null voucher id makes PayApi leave out the voucher_id parameter.
      HttpRequest.Builder<Order> builder = PayApi.bindVoucherRequest(cashierView.order.id, null);
      builder.listener = new Listener<Order>() {
        @Override
        public void onSuccess(Order o) {
          cashierView.mProgressBar.setVisibility(View.GONE);
          cashierView.order = o;
          if(cashierView.callback != null && cashierView.callback.get() != null) {
            cashierView.callback.get().onVoucherSelected(cashierView.order);
          }
        }
      };
      builder.errorListener = new ErrorListener() {
        @Override
        public boolean onError(FrodoError error) {
          cashierView.mProgressBar.setVisibility(View.GONE);
          cashierView.mSelectNoVoucher.setChecked(false);
          return false;
        }
      };
      HttpRequest request = builder.build();
      FrodoApi.getInstance().submit(request);
    }
  }
}
