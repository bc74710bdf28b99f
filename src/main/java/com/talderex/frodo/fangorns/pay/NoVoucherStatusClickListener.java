/*
 * Forwards a click to the no-voucher layout through performClick, so that layout's own click
 * listener does the work.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;

class NoVoucherStatusClickListener
  implements android.view.View.OnClickListener
{

  public void onClick(View v)
  {
    cashierView.mSelectNoVoucherLayout.performClick();
  }

  final CashierVoucherSelectView cashierView;

  NoVoucherStatusClickListener(CashierVoucherSelectView view)
  {
    cashierView = view;
  }
}
