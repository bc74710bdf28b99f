/*
 * Fills the view field of a voucher list row holder with the row's required VoucherView (id item)
 * and clears it again on unbind; a second unbind throws IllegalStateException because the target
 * reference is nulled on the first.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CashierVoucherSelectView$VoucherViewHolder_ViewBinding implements Unbinder {
  private CashierVoucherSelectView.VoucherViewHolder target;

  public CashierVoucherSelectView$VoucherViewHolder_ViewBinding(CashierVoucherSelectView.VoucherViewHolder target,
      View source) {
    this.target = target;

    target.view = Utils.findRequiredViewAsType(source, R.id.item, "field 'view'", VoucherView.class);
  }

  @Override
  public void unbind() {
    CashierVoucherSelectView.VoucherViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
  }
}
