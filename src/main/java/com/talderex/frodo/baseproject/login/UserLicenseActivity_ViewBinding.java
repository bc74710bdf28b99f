/*
 * Looks up the six licence-screen views under the source view and assigns them to the activity's
 * fields; each lookup throws if its id is missing from the layout. unbind clears the fields and
 * may be called only once.
 */
package com.talderex.frodo.baseproject.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class UserLicenseActivity_ViewBinding implements Unbinder {
  private UserLicenseActivity target;

  public UserLicenseActivity_ViewBinding(UserLicenseActivity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBottomArea = Utils.findRequiredView(source, R.id.bottom_area, "field 'mBottomArea'");
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mCheckBoxText = Utils.findRequiredViewAsType(source, R.id.check_box_text, "field 'mCheckBoxText'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", TextView.class);
  }

  @Override
  public void unbind() {
    UserLicenseActivity target = this.target;
    // The first call sets this.target to null, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mTitle = null;
    target.mBottomArea = null;
    target.mCheckBox = null;
    target.mCheckBoxText = null;
    target.mButton = null;
  }
}
