/*
 * Abstract binding base for the cash donation layout, holding the variables that drive the form
 * and references to its views. The implementing class writes to cashLabel, descTips, descInput,
 * submitButton, cashCheckView, valueInput, actionIcon and descText; the remaining views are kept
 * by id only. Each setter is abstract, and bind resolves an inflated view to this type for the
 * fragment_admire_cash layout.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.admire.AdmireCashInterface;

public abstract class FragmentAdmireCashBinding extends ViewDataBinding {

  /**
   * Checked for null and emptiness to pick the label text, colour and icon, and passed to the
   * callback for the description check and the styled label.
   */
  protected String mCashValue;

  /**
   * True shows cashCheckView, false hides it with GONE.
   */
  protected boolean mShowCashInput;

  /**
   * Supplies the submit-button hint, the validity checks, the styled label and the close and
   * confirm actions; without it the submit button is disabled.
   */
  protected AdmireCashInterface mCallback;

  /**
   * Passed to the callback to build the submit hint and to decide whether the amount is valid.
   */
  protected float mAmount;

  protected String mDescription;

  /**
   * Chooses the green checked or black unchecked icon on cashCheckView and is handed to onConfirm
   * on submit.
   */
  protected boolean mSelected;

  @NonNull
  public final TextView cashLabel;

  @NonNull
  public final TextView descTips;

  @NonNull
  public final EditText descInput;

  @NonNull
  public final ImageView descDivider;

  @NonNull
  public final TextView admireFive;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView admireOne;

  @NonNull
  public final TextView admireOther;

  @NonNull
  public final TextView cashCheckView;

  @NonNull
  public final TextView admireTen;

  @NonNull
  public final TextView admireTwo;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final LinearLayout cashContainer;

  @NonNull
  public final RelativeLayout cashInputContainer;

  @NonNull
  public final RelativeLayout cashSelectContainer;

  @NonNull
  public final EditText valueInput;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView rmbUnit;

  @NonNull
  public final TextView descText;

  protected FragmentAdmireCashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cashLabel, TextView descTips, EditText descInput,
      ImageView descDivider, TextView admireFive, Button submitButton, TextView admireOne,
      TextView admireOther, TextView cashCheckView, TextView admireTen, TextView admireTwo,
      CircleImageView avatar, LinearLayout cashContainer, RelativeLayout cashInputContainer,
      RelativeLayout cashSelectContainer, EditText valueInput, ImageView actionIcon,
      TextView rmbUnit, TextView descText) {
    // Passes zero observable fields, so no field-change tracking is set up.
    super(_bindingComponent, _root, 0);
    this.cashLabel = cashLabel;
    this.descTips = descTips;
    this.descInput = descInput;
    this.descDivider = descDivider;
    this.admireFive = admireFive;
    this.submitButton = submitButton;
    this.admireOne = admireOne;
    this.admireOther = admireOther;
    this.cashCheckView = cashCheckView;
    this.admireTen = admireTen;
    this.admireTwo = admireTwo;
    this.avatar = avatar;
    this.cashContainer = cashContainer;
    this.cashInputContainer = cashInputContainer;
    this.cashSelectContainer = cashSelectContainer;
    this.valueInput = valueInput;
    this.actionIcon = actionIcon;
    this.rmbUnit = rmbUnit;
    this.descText = descText;
  }

  public abstract void setShowCashInput(boolean showCashInput);

  public abstract void setSelected(boolean selected);

  public abstract void setAmount(float amount);

  public abstract void setDescription(String description);

  public abstract void setCallback(AdmireCashInterface callback);

  public abstract void setCashValue(String cashValue);

  public static FragmentAdmireCashBinding bind(@NonNull View view) {
    return (FragmentAdmireCashBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_admire_cash);
  }
}
