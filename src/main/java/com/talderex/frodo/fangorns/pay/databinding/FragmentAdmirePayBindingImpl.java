/*
 * Binds an admire-payment screen's six inputs (selected, payType, callback, progress, amount,
 * loading) to its views through a bit mask of pending changes. Each setter stores its value, sets
 * its own bit under the object lock and asks for a rebind. executeBindings later takes and clears
 * the mask and writes only the views whose inputs are marked. Bit 0x40 forces a full refresh; the
 * constructor and invalidateAll set it, so the first pass writes every view. Taps come back
 * through two listeners: one forwards the pay tap with the current loading state and pay type, the
 * other forwards the close tap to the callback.
 */
package com.talderex.frodo.fangorns.pay.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talderex.frodo.baseproject.view.CircleProgressView;
import com.talderex.frodo.fangorns.pay.BR;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.admire.AdmirePayInterface;
import com.talderex.frodo.fangorns.pay.admire.AdmirePayView;
import com.talderex.frodo.fangorns.pay.admire.PayType;
import com.talderex.frodo.fangorns.pay.generated.callback.OnClickListener;

public class FragmentAdmirePayBindingImpl extends FragmentAdmirePayBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts; sViewsWithIds maps the IDs of views with no binding
     * expression to slots 16–20 of the array that mapBindings fills, so the constructor can cast
     * them by index.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.admire_cash_container, 16);
        sViewsWithIds.put(R.id.ic_alipay, 17);
        sViewsWithIds.put(R.id.ic_wechat, 18);
        sViewsWithIds.put(R.id.ic_douban, 19);
        sViewsWithIds.put(R.id.progress_bar, 20);
    }
    /**
     * This is the one close-tap listener. executeBindings creates it on first need and then
     * repoints its value at the current callback instead of allocating a new one on each pass.
     */
    private OnClickListenerImpl mCallbackCallbackOnClickPayclose;
    /**
     * Pending-change mask: bits 0x1 to 0x20 are the six inputs in setter order and 0x40 forces a
     * full refresh. After construction it is read and written only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    private final AdmirePayView mboundView0;
    private final TextView mboundView11;
    private final TextView mboundView4;
    private final TextView mboundView7;
    private final ImageView mboundView9;
    // listeners
    private final View.OnClickListener mCallback1;

    public FragmentAdmirePayBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and collects 21 views, either by their binding tags or
        // through the ID table; the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentAdmirePayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class receives the named views, while slots 0, 4, 7, 9 and 11 are kept here as
        // private fields.
        super(bindingComponent, root, 0
            , (TextView) bindings[15]
            , (LinearLayout) bindings[16]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[14]
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[17]
            , (ImageView) bindings[5]
            , (ImageView) bindings[13]
            , (ImageView) bindings[8]
            , (ImageView) bindings[19]
            , (ImageView) bindings[18]
            , (CircleProgressView) bindings[20]
            , (RelativeLayout) bindings[6]
            );
        // Clears each bound view's tag once its slot has been taken.
        this.payTitle.setTag(null);
        this.payOptionOneLabel.setTag(null);
        this.payOptionTwo.setTag(null);
        this.payOptionTwoContainer.setTag(null);
        this.payOptionTwoIcon.setTag(null);
        this.payOptionTwoLabel.setTag(null);
        this.payOptionThreeContainer.setTag(null);
        this.payOptionFourIcon.setTag(null);
        this.payOptionFiveIcon.setTag(null);
        this.payOptionSixIcon.setTag(null);
        this.mboundView0 = (AdmirePayView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.payOptionNineContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Starting with only the full-refresh bit and requesting a rebind schedules the first
        // executeBindings pass, which writes every view.
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // This replaces the mask with 0x40 rather than ORing it in. Every branch in
        // executeBindings also tests 0x40, so this bit alone repaints everything.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        }
        else if (BR.payType == variableId) {
            setPayType((PayType) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((AdmirePayInterface) variable);
        }
        else if (BR.progress == variableId) {
            setProgress((Float) variable);
        }
        else if (BR.amount == variableId) {
            setAmount((Float) variable);
        }
        else if (BR.loading == variableId) {
            setLoading((Boolean) variable);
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
        // True while any bit is set, including right after construction until the first pass runs.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * All six setters follow one pattern: store the field, OR in its own bit under the lock,
     * notify observers of the property, then request a rebind.
     */
    @Override
    public final void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public final void setPayType(PayType PayType) {
        this.mPayType = PayType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payType);
        super.requestRebind();
    }
    @Override
    public final void setCallback(AdmirePayInterface Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public final void setProgress(float Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }
    @Override
    public final void setAmount(float Amount) {
        this.mAmount = Amount;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.amount);
        super.requestRebind();
    }
    @Override
    public final void setLoading(boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Takes and zeroes the mask in one locked step. A setter that runs while views are being
        // updated sets a fresh bit and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The inputs are read once into locals, and the rest of the pass works on this snapshot.
        boolean selected = mSelected;
        PayType payType = mPayType;
        AdmirePayInterface callback = mCallback;
        float progress = mProgress;
        float amount = mAmount;
        boolean loading = mLoading;
        // Runs when selected changed or on a full refresh. True shows both selection views
        // (VISIBLE, 0), and false hides them (GONE, 8).
        long selectedFlags = dirtyFlags & 0x41L;
        boolean defaultEnabled = false;
        // 0 = View.VISIBLE, 8 = View.GONE
        int selectedVisibility;
        if (selectedFlags != 0L) {
            if (selectedFlags != 0L) {
                if (selected) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if (selected) {
                selectedVisibility = 0;
            } else {
                selectedVisibility = 8;
            }
        } else {
            selectedVisibility = 0;
        }
        // Each of the three check icons gets the green checked drawable only if payType equals its
        // option, else the black unchecked one. For example, WECHAT leaves icons four and five
        // unchecked and checks six, and a null payType leaves all three unchecked.
        long payTypeFlags = dirtyFlags & 0x42L;
        String noBalanceText = null;
        Drawable alipayCheckDrawable;
        Drawable wechatCheckDrawable;
        Drawable doubanCheckDrawable;
        if (payTypeFlags != 0L) {
            boolean isAlipay = payType == PayType.ALIPAY;
            boolean isDouban = payType == PayType.DOUBAN;
            boolean isWechat = payType == PayType.WECHAT;
            if (payTypeFlags != 0L) {
                if (isAlipay) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0L) {
                if (isDouban) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0L) {
                if (isWechat) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            ImageView alipayCheckView;
            int alipayCheckRes;
            if (isAlipay) {
                alipayCheckView = this.payOptionFourIcon;
                alipayCheckRes = R.drawable.ic_checked_green100;
            } else {
                alipayCheckView = this.payOptionFourIcon;
                alipayCheckRes = R.drawable.ic_check_black50;
            }
            alipayCheckDrawable = getDrawableFromResource(alipayCheckView, alipayCheckRes);
            ImageView doubanCheckView;
            int doubanCheckRes;
            if (isDouban) {
                doubanCheckView = this.payOptionFiveIcon;
                doubanCheckRes = R.drawable.ic_checked_green100;
            } else {
                doubanCheckView = this.payOptionFiveIcon;
                doubanCheckRes = R.drawable.ic_check_black50;
            }
            doubanCheckDrawable = getDrawableFromResource(doubanCheckView, doubanCheckRes);
            ImageView wechatCheckView;
            int wechatCheckRes;
            if (isWechat) {
                wechatCheckView = this.payOptionSixIcon;
                wechatCheckRes = R.drawable.ic_checked_green100;
            } else {
                wechatCheckView = this.payOptionSixIcon;
                wechatCheckRes = R.drawable.ic_check_black50;
            }
            wechatCheckDrawable = getDrawableFromResource(wechatCheckView, wechatCheckRes);
        } else {
            wechatCheckDrawable = null;
            alipayCheckDrawable = null;
            doubanCheckDrawable = null;
        }
        // Reuses one listener and points it at the current callback. With a null callback the
        // close icon gets a null listener, which removes any earlier one.
        OnClickListenerImpl closeClickListener;
        if ((dirtyFlags & 0x44L) != 0L && callback != null) {
            closeClickListener = mCallbackCallbackOnClickPayclose;
            if (closeClickListener == null) {
                closeClickListener = new OnClickListenerImpl();
                mCallbackCallbackOnClickPayclose = closeClickListener;
            }
            closeClickListener.value = callback;
            if (callback == null) {
                closeClickListener = null;
            }
        } else {
            closeClickListener = null;
        }
        boolean hasBalance;
        String amountText;
        boolean balanceEnough;
        int balanceVisibility;
        int doubanCheckVisibility;
        // Recomputed when progress, amount or loading changed, or on a full refresh. Progress is
        // formatted into the balance label, and a negative value hides that label.
        if ((dirtyFlags & 0x78L) != 0L) {
            long progressFlags = dirtyFlags & 0x48L;
            if (progressFlags != 0L) {
                // For example, progress 12.5 gives hasBalance true and VISIBLE, and it sets bit
                // 0x10000, which later gates the balance string lookup. Progress -1 gives GONE.
                hasBalance = progress >= 0.0F;
                if (progressFlags != 0L) {
                    if (hasBalance) {
                        dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                    }
                }
                if (hasBalance) {
                    balanceVisibility = 0;
                } else {
                    balanceVisibility = 8;
                }
            } else {
                hasBalance = false;
                balanceVisibility = 0;
            }
            // Uses two decimals in the default locale, so 3.456 shows as 3.46 with a dot
            // separator. It stays null unless amount changed or a full refresh is pending.
            amountText = (dirtyFlags & 0x50L) != 0L ? String.format("%1$.2f", Float.valueOf(amount)) : null;
            // Compares both current inputs even if only one changed. Progress 12.5 against amount
            // 10 gives true, while a negative progress never covers a non-negative amount.
            balanceEnough = progress >= amount;
            if ((dirtyFlags & 0x58L) != 0L) {
                if (balanceEnough) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x78L) != 0L) {
                if (balanceEnough) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            if ((dirtyFlags & 0x58L) != 0L) {
                // The option-five check icon is shown only when the balance covers the amount.
                doubanCheckVisibility = balanceEnough ? 0 : 8;
            } else {
                doubanCheckVisibility = 0;
            }
        } else {
            amountText = null;
            balanceEnough = false;
            hasBalance = false;
            balanceVisibility = 0;
            doubanCheckVisibility = 0;
        }
        // Loading picks the pay button text from one of two string resources, read through
        // payTitle's Resources. notLoading then enables or disables the inputs.
        long loadingFlags = dirtyFlags & 0x60L;
        String payButtonText;
        boolean notLoading;
        if (loadingFlags != 0L) {
            notLoading = !loading;
            if (loadingFlags != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            Resources resources;
            int payButtonTextRes;
            if (notLoading) {
                resources = payTitle.getResources();
                payButtonTextRes = R.string.admire_sure;
            } else {
                resources = payTitle.getResources();
                payButtonTextRes = R.string.admire_processing;
            }
            payButtonText = resources.getString(payButtonTextRes);
        } else {
            payButtonText = null;
            notLoading = false;
        }
        String balanceText;
        // Bit 0x10000 is set only in the progress branch when progress is non-negative, so the
        // formatted balance string is fetched only when the label will show it.
        if ((dirtyFlags & 0x10000L) != 0L) {
            balanceText = payOptionTwoLabel.getResources().getString(R.string.admire_douban_wallet_balances, Float.valueOf(progress));
        } else {
            balanceText = null;
        }
        // When only progress or amount changed, notLoading still holds the false default from the
        // else branch above. If the balance is enough, it is recomputed from loading so that
        // canPay is not wrongly false. For example, with loading false and progress raised to
        // cover the amount, notLoading becomes true and the options enable.
        if ((dirtyFlags & 0x4000000L) != 0L) {
            notLoading = !loading;
            if ((dirtyFlags & 0x60L) != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        }
        // With a negative progress the label gets noBalanceText, which stays null here, so the
        // text is cleared as well as hidden.
        String balanceLabelText = (dirtyFlags & 0x48L) != 0L ? hasBalance ? balanceText : noBalanceText : null;
        long enableFlags = dirtyFlags & 0x78L;
        boolean payOptionsEnabled;
        if (enableFlags != 0L) {
            // canPay needs both a balance that covers the amount and no loading in progress; an
            // enough balance with loading true still gives false.
            boolean canPay;
            if (balanceEnough) {
                canPay = notLoading;
            } else {
                canPay = false;
            }
            if (enableFlags != 0L) {
                if (canPay) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            payOptionsEnabled = canPay ? true : defaultEnabled;
        } else {
            payOptionsEnabled = false;
        }
        // Loading disables these five views and changes the title. These views are written only
        // when loading changed or on a full refresh.
        if ((dirtyFlags & 0x60L) != 0L) {
            TextViewBindingAdapter.setText(payTitle, payButtonText);
            payOptionTwo.setEnabled(notLoading);
            payOptionTwoContainer.setEnabled(notLoading);
            mboundView4.setEnabled(notLoading);
            mboundView7.setEnabled(notLoading);
            payOptionNineContainer.setEnabled(notLoading);
        }
        if ((dirtyFlags & 0x50L) != 0L) {
            TextViewBindingAdapter.setText(payOptionOneLabel, amountText);
        }
        if ((0x40L & dirtyFlags) != 0L) {
            payOptionTwo.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x44L) != 0L) {
            payOptionTwoIcon.setOnClickListener(closeClickListener);
        }
        // These three follow canPay, so they are enabled only when the balance covers the amount
        // and nothing is loading.
        if ((dirtyFlags & 0x78L) != 0L) {
            payOptionTwoLabel.setEnabled(payOptionsEnabled);
            payOptionThreeContainer.setEnabled(payOptionsEnabled);
            mboundView11.setEnabled(payOptionsEnabled);
        }
        if ((dirtyFlags & 0x48L) != 0L) {
            TextViewBindingAdapter.setText(payOptionTwoLabel, balanceLabelText);
            payOptionTwoLabel.setVisibility(balanceVisibility);
        }
        if ((0x42L & dirtyFlags) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(payOptionFourIcon, alipayCheckDrawable);
            ImageViewBindingAdapter.setImageDrawable(payOptionFiveIcon, doubanCheckDrawable);
            ImageViewBindingAdapter.setImageDrawable(payOptionSixIcon, wechatCheckDrawable);
        }
        // This is kept apart from the drawable update under 0x42, so a balance change can hide the
        // icon without fetching the drawables again.
        if ((dirtyFlags & 0x58L) != 0L) {
            payOptionFiveIcon.setVisibility(doubanCheckVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0L) {
            mboundView9.setVisibility(selectedVisibility);
            payOptionNineContainer.setVisibility(selectedVisibility);
        }
    }

    @Override
    public final void onClickPay(View callbackArg_0) {
        // Reads loading and payType at tap time rather than from the last bind, and does nothing
        // if no callback is set.
        AdmirePayInterface iCallback = mCallback;
        boolean iLoading = mLoading;
        PayType iPayType = mPayType;
        boolean iCallbackNull = iCallback != null;

        if (iCallbackNull) {
            iCallback.onPayTypeChanged(iLoading, iPayType);
        }
    }

    /**
     * Close-tap adapter whose value executeBindings sets before attaching it. onClick passes the
     * tapped view to onClickPayClose.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        AdmirePayInterface value;

        @Override
        public void onClick(View arg0) {
            this.value.onClickPayClose(arg0);
        }
    }
}
