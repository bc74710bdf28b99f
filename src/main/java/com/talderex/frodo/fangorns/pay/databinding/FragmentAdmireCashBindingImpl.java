/*
 * Binds the cash donation form. Each setter stores its variable, sets one low dirty bit (0x1
 * showCashInput, 0x2 selected, 0x4 cashValue, 0x8 amount, 0x10 description, 0x20 callback),
 * notifies listeners and requests a rebind; 0x40 marks a full bind. executeBindings snapshots and
 * clears the bits, derives the check icon and visibility, the submit hint and enabled state, the
 * close listener and the label text, colour and icon, asking the AdmireCashInterface callback for
 * hints, checks and styled text, and writes only the views whose inputs changed. Submit clicks
 * come back through onClickPay, and the action icon calls the callback's onClose.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talderex.frodo.fangorns.pay.BR;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.admire.AdmireCashInterface;
import com.talderex.frodo.fangorns.pay.admire.AdmireCashView;
import com.talderex.frodo.fangorns.pay.generated.callback.OnClickListener;

public class FragmentAdmireCashBindingImpl extends FragmentAdmireCashBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id alone take indexes 9 to 19; the root AdmireCashView is index 0, and
        // indexes 1 to 8 come from the layout's binding tags.
        sViewsWithIds.put(R.id.avatar, 9);
        sViewsWithIds.put(R.id.cash_select_container, 10);
        sViewsWithIds.put(R.id.admire_one, 11);
        sViewsWithIds.put(R.id.admire_two, 12);
        sViewsWithIds.put(R.id.admire_five, 13);
        sViewsWithIds.put(R.id.admire_ten, 14);
        sViewsWithIds.put(R.id.admire_other, 15);
        sViewsWithIds.put(R.id.cash_input_container, 16);
        sViewsWithIds.put(R.id.cash_container, 17);
        sViewsWithIds.put(R.id.rmb_unit, 18);
        sViewsWithIds.put(R.id.admire_edit_desc_divider, 19);
    }
    @NonNull
    private final AdmireCashView mAdmireCashView;
    /**
     * Created once in the constructor with id 1 and attached to the submit button on full binds;
     * its clicks reach onClickPay.
     */
    @Nullable
    private final View.OnClickListener mSubmitClickListener;
    /**
     * Created lazily in executeBindings and reused; its value is repointed at the current callback
     * on each pass that covers 0x60.
     */
    @Nullable
    private OnClickListenerImpl mCloseClickListener;

    public FragmentAdmireCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the size of the bindings array, covering indexes 0 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentAdmireCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (com.talderex.frodo.baseproject.view.CircleImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[2]
            );
        this.cashLabel.setTag(null);
        this.descTips.setTag(null);
        this.descInput.setTag(null);
        this.submitButton.setTag(null);
        this.cashCheckView.setTag(null);
        this.valueInput.setTag(null);
        this.actionIcon.setTag(null);
        this.mAdmireCashView = (AdmireCashView) bindings[0];
        this.mAdmireCashView.setTag(null);
        this.descText.setTag(null);
        setRootTag(root);
        // Built before the first rebind request so the initial pass can attach it to the submit
        // button.
        mSubmitClickListener = new OnClickListener(this, 1);
        synchronized(this) {
                // 0x40 is part of every variable mask in executeBindings, so the first pass
                // computes and writes everything.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Boolean and Float values are unboxed, so null for showCashInput, selected or amount
        // throws NullPointerException; unknown ids return false.
        if (BR.showCashInput == variableId) {
            setShowCashInput((Boolean) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        }
        else if (BR.cashValue == variableId) {
            setCashValue((java.lang.String) variable);
        }
        else if (BR.amount == variableId) {
            setAmount((Float) variable);
        }
        else if (BR.description == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((AdmireCashInterface) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setShowCashInput(boolean ShowCashInput) {
        this.mShowCashInput = ShowCashInput;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showCashInput);
        super.requestRebind();
    }
    @Override
    public final void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public final void setCashValue(@Nullable String CashValue) {
        this.mCashValue = CashValue;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.cashValue);
        super.requestRebind();
    }
    @Override
    public final void setAmount(float Amount) {
        this.mAmount = Amount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Property listeners are told BR.amount here.
        notifyPropertyChanged(BR.amount);
        super.requestRebind();
    }
    @Override
    public final void setDescription(@Nullable String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.description);
        super.requestRebind();
    }
    @Override
    public final void setCallback(@Nullable AdmireCashInterface Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps any bit set by a setter during binding for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showCashInput = mShowCashInput;
        boolean selected = mSelected;
        String cashValue = mCashValue;
        float amount = mAmount;
        String description = mDescription;
        AdmireCashInterface callback = mCallback;
        // 0x41 means showCashInput or full bind; cashCheckView is VISIBLE when the flag is true
        // and GONE when it is false.
        long showCashInputDirty = dirtyFlags & 0x41L;
        int cashCheckVisibility;
        if (showCashInputDirty != 0) {
            if (showCashInputDirty != 0) {
                if (showCashInput) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            cashCheckVisibility = showCashInput ? View.VISIBLE : View.GONE;
        } else {
            cashCheckVisibility = 0;
        }
        // 0x42 means selected or full bind; it picks the green checked or black unchecked icon for
        // cashCheckView.
        long selectedDirty = dirtyFlags & 0x42L;
        Drawable cashCheckDrawable;
        if (selectedDirty != 0) {
            if (selectedDirty != 0) {
                if (selected) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            TextView checkView;
            int checkIcon;
            if (selected) {
                checkView = this.cashCheckView;
                checkIcon = R.drawable.ic_checked_s_green100;
            } else {
                checkView = this.cashCheckView;
                checkIcon = R.drawable.ic_check_s_black50;
            }
            cashCheckDrawable = getDrawableFromResource(checkView, checkIcon);
        } else {
            cashCheckDrawable = null;
        }
        // 0x64 means cashValue, callback or full bind; a non-null cash value sets 0x100, which
        // later gates the emptiness test.
        long cashValueDirty = dirtyFlags & 0x64L;
        boolean cashValueNotNull;
        if (cashValueDirty != 0) {
            cashValueNotNull = cashValue != null;
            if (cashValueDirty != 0) {
                if (cashValueNotNull) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            cashValueNotNull = false;
        }
        // 0x6c adds amount. The hint needs amount or callback (0x68), the close listener needs
        // callback (0x60), and a valid amount sets 0x1000, which later allows the description
        // check. Without a callback the hint is null and the amount counts as invalid.
        long callbackDirty = dirtyFlags & 0x6cL;
        boolean validMoney;
        OnClickListenerImpl closeListener;
        String moneyHint;
        if (callbackDirty != 0) {
            if ((dirtyFlags & 0x68L) != 0 && callback != null) {
                moneyHint = callback.getMoneyHint(amount);
            } else {
                moneyHint = null;
            }
            if ((dirtyFlags & 0x60L) != 0 && callback != null) {
                // The listener is reused across passes, so only its callback reference changes.
                closeListener = mCloseClickListener;
                if (closeListener == null) {
                    closeListener = new OnClickListenerImpl();
                    mCloseClickListener = closeListener;
                }
                closeListener.value = callback;
                if (callback == null) {
                    closeListener = null;
                }
            } else {
                closeListener = null;
            }
            if (callback != null) {
                validMoney = callback.isValidMoney(amount);
            } else {
                validMoney = false;
            }
            if (callbackDirty != 0) {
                if (validMoney) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        } else {
            moneyHint = null;
            closeListener = null;
            validMoney = false;
        }
        boolean cashValueNotEmpty;
        boolean validDesc;
        // Runs when the cash value is non-null (0x100) or the amount is valid (0x1000). Example:
        // the callback accepts amount 5 and cashValue is "thanks", so isValidDesc("thanks") is
        // asked and cashValueNotEmpty is true; if the amount is rejected, validDesc stays false
        // without asking.
        if ((dirtyFlags & 0x1100L) != 0) {
            if ((dirtyFlags & 0x1000L) != 0 && callback != null) {
                validDesc = callback.isValidDesc(cashValue);
            } else {
                validDesc = false;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                cashValueNotEmpty = (cashValue != null ? cashValue.length() : 0) > 0;
            } else {
                cashValueNotEmpty = false;
            }
        } else {
            cashValueNotEmpty = false;
            validDesc = false;
        }
        long cashLabelDirty = dirtyFlags & 0x64L;
        int cashLabelColor;
        Drawable cashLabelDrawable;
        if (cashLabelDirty != 0) {
            // A null cash value counts as empty and sets 0x2000 instead of 0x4000; 0x4000 later
            // allows building the styled label.
            if (!cashValueNotNull) {
                cashValueNotEmpty = false;
            }
            if (cashLabelDirty != 0) {
                if (cashValueNotEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // Colour and icon depend only on cashValue, so they are computed under 0x44; a pass
            // that changes only the callback rewrites the label text but not its colour or icon.
            if ((dirtyFlags & 0x44L) != 0) {
                if (cashValueNotEmpty) {
                    dirtyFlags = dirtyFlags | 0x40000L | 0x400000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20000L | 0x200000L;
                }
            }
            if ((dirtyFlags & 0x44L) != 0) {
                // Non-empty text gets the 55 percent gray colour and no start icon; empty text
                // gets the green colour and the compose icon.
                cashLabelColor = cashValueNotEmpty ? getColorFromResource(this.cashLabel, R.color.douban_gray_55_percent) : getColorFromResource(this.cashLabel, R.color.douban_green);
                cashLabelDrawable = cashValueNotEmpty ? null : getDrawableFromResource(this.cashLabel, R.drawable.ic_compose_s_green100);
            } else {
                cashLabelDrawable = null;
                cashLabelColor = 0;
            }
        } else {
            cashLabelDrawable = null;
            cashLabelColor = 0;
            cashValueNotEmpty = false;
        }
        long submitDirty = dirtyFlags & 0x6cL;
        if (submitDirty != 0) {
            // the button is enabled only for a valid amount and a valid text
            if (!validMoney) {
                validDesc = false;
            }
            if (submitDirty != 0) {
                if (validDesc) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            validDesc = false;
        }
        // The styled label is built only when the cash value is non-empty (0x4000) and a callback
        // exists; otherwise it is null.
        CharSequence descSpan = (dirtyFlags & 0x4000L) != 0 && callback != null ? callback.buildDescSpan(cashValue) : null;
        long cashLabelTextDirty = dirtyFlags & 0x64L;
        // An empty cash value shows the admire_with_word string; a non-empty one shows descSpan,
        // which is null when no callback is set.
        CharSequence cashLabelText = cashLabelTextDirty != 0 ? !cashValueNotEmpty ? this.cashLabel.getResources().getString(R.string.admire_with_word) : descSpan
                : null;
        if ((dirtyFlags & 0x44L) != 0) {
            this.cashLabel.setTextColor(cashLabelColor);
            TextViewBindingAdapter.setDrawableStart(this.cashLabel, cashLabelDrawable);
        }
        if (cashLabelTextDirty != 0) {
            TextViewBindingAdapter.setText(this.cashLabel, cashLabelText);
        }
        // Full bind only: the tip and hint texts are formatted with fixed numbers, and the submit
        // listener is attached once.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setText(this.descTips, this.descTips.getResources().getString(R.string.admire_desc_tips, 50));
            this.descInput.setHint(this.descInput.getResources().getString(R.string.admire_max_desc, 50));
            this.submitButton.setOnClickListener(mSubmitClickListener);
            this.valueInput.setHint(this.valueInput.getResources().getString(R.string.admire_value_hint, 1, 520));
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // The submit button's text is the callback's money hint, or null without a callback.
            TextViewBindingAdapter.setText(this.submitButton, moneyHint);
        }
        if ((dirtyFlags & 0x6cL) != 0) {
            // Re-evaluated whenever cashValue, amount or callback changes, so editing either input
            // can toggle the button.
            this.submitButton.setEnabled(validDesc);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setDrawableStart(this.cashCheckView, cashCheckDrawable);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            this.cashCheckView.setVisibility(cashCheckVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Null without a callback, which removes the action icon's click handler.
            this.actionIcon.setOnClickListener(closeListener);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // 0x50 means description or full bind.
            TextViewBindingAdapter.setText(this.descText, description);
        }
    }

    /**
     * Submit handler: reads the selected flag and the callback once and calls onConfirm with the
     * clicked view and the selection; it does nothing without a callback.
     */
    @Override
    public final void onClickPay(View view) {
        // localize variables for thread safety
        boolean selected = mSelected;
        AdmireCashInterface callback = mCallback;
        boolean hasCallback = callback != null;
        if (hasCallback) {
            callback.onConfirm(view, selected);
        }
    }
    // low bits: one per variable, 0x40: full rebind; higher bits record the branches taken in executeBindings
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Close handler for the action icon: onClick forwards to value.onClose, and executeBindings
     * sets value to a non-null callback before attaching the handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        AdmireCashInterface value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onClose();
        }
    }
}
