/*
 * Binds the donation-success screen: setAmount and setMessage store a value, set a dirty bit,
 * notify property listeners and request a rebind, and executeBindings later takes and clears the
 * bits under the object lock and rewrites only the text views whose inputs changed. The amount is
 * formatted through the admire_money_success string into the message view, while the message
 * string goes to the unnamed text view at index 2.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talderex.frodo.fangorns.pay.BR;
import com.talderex.frodo.fangorns.pay.R;

public class ActivityAdmireSuccessBindingImpl extends ActivityAdmireSuccessBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only close is looked up by id and lands at index 3; indexes 0 to 2 come from the
        // layout's binding tags.
        sViewsWithIds.put(R.id.close, 3);
    }
    @NonNull
    private final android.widget.TextView mMessageText;

    public ActivityAdmireSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, covering indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAdmireSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.container.setTag(null);
        this.message.setTag(null);
        this.mMessageText = (android.widget.TextView) bindings[2];
        this.mMessageText.setTag(null);
        setRootTag(root);
        synchronized(this) {
                // 0x4 is part of both masks used in executeBindings (0x5 and 0x6), so the first
                // pass writes both texts even if no setter was called.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.amount == variableId) {
            // A null Float throws NullPointerException when unboxed for setAmount; unknown ids
            // return false.
            setAmount((Float) variable);
        }
        else if (BR.message == variableId) {
            setMessage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public final void setAmount(float Amount) {
        this.mAmount = Amount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.amount);
        super.requestRebind();
    }

    @Override
    public final void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding sets a
            // fresh bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float amount = mAmount;
        java.lang.String messageValue = mMessage;
        java.lang.String amountText = null;
        // Example: after setAmount(5f) only 0x1 is set, so 0x1 & 0x5 is non-zero and the amount
        // text is rebuilt, while 0x1 & 0x6 is zero and the message view is left alone.
        long amountDirty = dirtyFlags & 0x5L;
        if (amountDirty != 0) {
            amountText = this.message.getResources().getString(R.string.admire_money_success, amount);
        }
        if (amountDirty != 0) {
            TextViewBindingAdapter.setText(this.message, amountText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mMessageText, messageValue);
        }
    }
    // 0x1: amount, 0x2: message, 0x4: initial full bind; -1 marks everything dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
