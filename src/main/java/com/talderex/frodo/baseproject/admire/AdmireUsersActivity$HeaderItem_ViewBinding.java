/*
 * Binds the header row's money and wallet text views by id onto a HeaderItem, and nulls them on
 * unbind. unbind can run only once; the cleared target makes a second call throw.
 */
package com.talderex.frodo.baseproject.admire;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class AdmireUsersActivity$HeaderItem_ViewBinding implements Unbinder {
  private AdmireUsersActivity.HeaderItem target;

  public AdmireUsersActivity$HeaderItem_ViewBinding(AdmireUsersActivity.HeaderItem target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source.
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.wallet = Utils.findRequiredViewAsType(source, R.id.wallet, "field 'wallet'", TextView.class);
  }

  @Override
  public void unbind() {
    AdmireUsersActivity.HeaderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.money = null;
    target.wallet = null;
  }
}
