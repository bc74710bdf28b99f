/*
 * Binds the platform-select layout to a PlatformSelectView so that taps on the container toggle
 * the tags. The only bound behavior is the container's click listener, attached on full passes
 * (bit 0x2). Setting platformSelect (bit 0x1) changes no view, because the click handler reads the
 * field at click time. A click on an activated container deactivates it and refreshes the tags
 * with three false flags; any other click is handed to updateTagState.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;

import com.talderex.frodo.subject.BR;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.generated.callback.OnClickListener;
import com.talderex.frodo.subject.view.PlatformSelectView;

public class ViewPlatformsSelectBindingImpl extends ViewPlatformsSelectBinding implements OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only tags_view is an id-only view, at slot 2; slot 0 is the root and slot 1 the
        // container.
        sViewsWithIds.put(R.id.tags_view, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public ViewPlatformsSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the slot count, covering indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewPlatformsSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.talderex.frodo.baseproject.view.WishAndCollectionTagsView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        synchronized(this) {
                // 0x2 alone gives a full first pass, which attaches the container listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Accepts only BR.platformSelect; any other id returns false, and a value of another class
     * fails on the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.platformSelect == variableId) {
            setPlatformSelect((com.talderex.frodo.subject.view.PlatformSelectView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No observable fields are registered, so no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Bit 0x1 is not tested in executeBindings, so a new value changes no view.
     */
    @Override
    public final void setPlatformSelect(com.talderex.frodo.subject.view.PlatformSelectView PlatformSelect) {
        this.platformSelect = PlatformSelect;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.platformSelect);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is attached only on full passes; setting platformSelect alone does not
        // reattach it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.container.setOnClickListener(mCallback8);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // platformSelect
        PlatformSelectView platformSelect = this.platformSelect;
        // With no platformSelect set, a click does nothing.
        if (platformSelect != null) {
            // Activation is read from the clicked view, the container, but cleared through
            // platformSelect.binding.container. The return keeps updateTagState from also running
            // on this collapse path.
            if (callbackArg_0.isActivated()) {
                // collapse the tags again
                platformSelect.binding.container.setActivated(false);
                platformSelect.binding.tagsView.refreshTags(false, false, false);
                return;
            }
            platformSelect.updateTagState();
        }
    }
    // dirty flag: 0x1 platformSelect, 0x2 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
