/*
 * Fills in and clears the bound fields of ShareCardBottomView; ButterKnife.bind finds this class
 * by its name. Each lookup requires a view with the given id and type, otherwise it fails with an
 * exception naming the field.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareCardBottomView_ViewBinding implements Unbinder {
  private ShareCardBottomView target;

  public ShareCardBottomView_ViewBinding(ShareCardBottomView target, View source) {
    this.target = target;

    target.mQrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQrCode'", ImageView.class);
    target.mBottomTitle = Utils.findRequiredViewAsType(source, R.id.bottom_title, "field 'mBottomTitle'", TextView.class);
    target.mBottomDoubanlogo = Utils.findRequiredViewAsType(source, R.id.bottom_doubanlogo, "field 'mBottomDoubanlogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareCardBottomView target = this.target;
    // A second unbind throws. The target reference is cleared before the fields so the view is not
    // held after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrCode = null;
    target.mBottomTitle = null;
    target.mBottomDoubanlogo = null;
  }
}
