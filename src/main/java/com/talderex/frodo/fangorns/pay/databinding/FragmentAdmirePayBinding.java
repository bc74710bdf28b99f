/*
 * Abstract binding base for the fragment_admire_pay layout: it keeps the callback, amount,
 * progress, payment type, selected and loading variables alongside references to the title, the
 * payment option rows, labels and icons, and a CircleProgressView. Every variable setter is
 * abstract, so subclasses decide how values reach the views, and bind resolves an inflated view to
 * this type for that layout through the default binding component.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.CircleProgressView;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.admire.AdmirePayInterface;
import com.talderex.frodo.fangorns.pay.admire.PayType;

public abstract class FragmentAdmirePayBinding extends ViewDataBinding {

  /**
   * Typed as AdmirePayInterface, unlike the cash form's AdmireCashInterface, so the two bindings
   * take different callback objects.
   */
  protected AdmirePayInterface mCallback;

  protected float mAmount;

  protected float mProgress;

  protected PayType mPayType;

  protected boolean mSelected;

  protected boolean mLoading;

  @NonNull
  public final TextView payTitle;

  /**
   * payOptionOne is a LinearLayout row with its own label in payOptionOneLabel, while later
   * options are RelativeLayout containers or bare icons.
   */
  @NonNull
  public final LinearLayout payOptionOne;

  @NonNull
  public final TextView payOptionOneLabel;

  @NonNull
  public final LinearLayout payOptionTwo;

  @NonNull
  public final RelativeLayout payOptionTwoContainer;

  @NonNull
  public final ImageView payOptionTwoIcon;

  @NonNull
  public final TextView payOptionTwoLabel;

  @NonNull
  public final RelativeLayout payOptionThreeContainer;

  @NonNull
  public final ImageView payOptionThreeIcon;

  @NonNull
  public final ImageView payOptionFourIcon;

  @NonNull
  public final ImageView payOptionFiveIcon;

  @NonNull
  public final ImageView payOptionSixIcon;

  @NonNull
  public final ImageView payOptionSevenIcon;

  @NonNull
  public final ImageView payOptionEightIcon;

  @NonNull
  public final CircleProgressView progressView;

  @NonNull
  public final RelativeLayout payOptionNineContainer;

  /**
   * Arguments are assigned to the public view fields in declaration order, so a subclass must pass
   * the views in exactly this order.
   */
  protected FragmentAdmirePayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView payTitle, LinearLayout payOptionOne,
      TextView payOptionOneLabel, LinearLayout payOptionTwo,
      RelativeLayout payOptionTwoContainer, ImageView payOptionTwoIcon,
      TextView payOptionTwoLabel, RelativeLayout payOptionThreeContainer,
      ImageView payOptionThreeIcon, ImageView payOptionFourIcon, ImageView payOptionFiveIcon,
      ImageView payOptionSixIcon, ImageView payOptionSevenIcon, ImageView payOptionEightIcon,
      CircleProgressView progressView, RelativeLayout payOptionNineContainer) {
    // Passes zero observable fields, so no field-change tracking is set up.
    super(_bindingComponent, _root, 0);
    this.payTitle = payTitle;
    this.payOptionOne = payOptionOne;
    this.payOptionOneLabel = payOptionOneLabel;
    this.payOptionTwo = payOptionTwo;
    this.payOptionTwoContainer = payOptionTwoContainer;
    this.payOptionTwoIcon = payOptionTwoIcon;
    this.payOptionTwoLabel = payOptionTwoLabel;
    this.payOptionThreeContainer = payOptionThreeContainer;
    this.payOptionThreeIcon = payOptionThreeIcon;
    this.payOptionFourIcon = payOptionFourIcon;
    this.payOptionFiveIcon = payOptionFiveIcon;
    this.payOptionSixIcon = payOptionSixIcon;
    this.payOptionSevenIcon = payOptionSevenIcon;
    this.payOptionEightIcon = payOptionEightIcon;
    this.progressView = progressView;
    this.payOptionNineContainer = payOptionNineContainer;
  }

  public abstract void setAmount(float amount);

  public abstract void setPayType(PayType payType);

  public abstract void setSelected(boolean selected);

  public abstract void setLoading(boolean loading);

  public abstract void setProgress(float progress);

  public abstract void setCallback(AdmirePayInterface callback);

  /**
   * Uses the default binding component and the fragment_admire_pay layout id, then casts the
   * result to this type.
   */
  public static FragmentAdmirePayBinding bind(@NonNull View view) {
    return (FragmentAdmirePayBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_admire_pay);
  }
}
