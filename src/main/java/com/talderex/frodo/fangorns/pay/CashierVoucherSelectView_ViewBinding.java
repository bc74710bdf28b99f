/*
 * Looks up the six child views of the voucher selection view by id and assigns them to its fields;
 * each lookup fails if its view is missing, and all but one also fail if the view has the wrong
 * type. unbind nulls all six fields and drops the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class CashierVoucherSelectView_ViewBinding implements Unbinder {
  private CashierVoucherSelectView target;

  public CashierVoucherSelectView_ViewBinding(CashierVoucherSelectView target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", EndlessRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    // No type check here, since the field is a plain View.
    target.mSelectNoVoucherLayout = Utils.findRequiredView(source, R.id.no_voucher_layout, "field 'mSelectNoVoucherLayout'");
    target.mSelectNoVoucher = Utils.findRequiredViewAsType(source, R.id.no_voucher_status, "field 'mSelectNoVoucher'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CashierVoucherSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgressBar = null;
    target.mEmptyHint = null;
    target.mBack = null;
    target.mSelectNoVoucherLayout = null;
    target.mSelectNoVoucher = null;
  }
}
