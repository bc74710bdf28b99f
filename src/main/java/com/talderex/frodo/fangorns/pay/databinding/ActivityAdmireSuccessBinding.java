/*
 * Abstract data-binding base for the activity_admire_success layout: it keeps the amount and
 * message variables and the container, message and close views, and bind resolves an inflated view
 * to this type for that layout. Subclasses implement the setters that push values into the views.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.fangorns.pay.R;

public abstract class ActivityAdmireSuccessBinding extends ViewDataBinding {

  protected float mAmount;

  protected String mMessage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView close;

  protected ActivityAdmireSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView message, ImageView close) {
    // Passes zero observable fields, so no field-change tracking is set up.
    super(_bindingComponent, _root, 0);
    this.container = container;
    this.message = message;
    this.close = close;
  }

  public static ActivityAdmireSuccessBinding bind(@NonNull View view) {
    return (ActivityAdmireSuccessBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_admire_success);
  }

  public abstract void setAmount(float amount);

  public abstract void setMessage(String message);
}
