/*
 * Data-binding class for the rating activity's layout, which has no variables. It only maps the
 * layout's views into fields. The static table gives the array slot of each ID-bearing view, and
 * the constructor reads every view from its slot. The constructor then marks itself dirty and
 * requests a rebind, and executeBindings just clears that flag.
 */
package com.talderex.frodo.subject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.view.FrodoTabLayout;
import com.talderex.movie.R;

public class ActivityRatingBinding extends ViewDataBinding {

    /**
     * Includes
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Included Views
     */
    private static final android.util.SparseIntArray viewIndexes = new android.util.SparseIntArray();

    static {
        // Slots 2 to 4 must match the os[] reads in the constructor. Slots 0 and 1 are read there
        // too, but no ID is listed for them here.
        viewIndexes.put(R.id.tab_layout, 2);
        viewIndexes.put(R.id.view_pager, 3);
        viewIndexes.put(R.id.toolbar, 4);
    }

    /**
     * Views
     */
    public final LinearLayout linearContainer;

    private final FrameLayout frameContainer;

    public final FrodoTabLayout tabLayout;

    public final TitleCenterToolbar toolbar;

    public final HackViewPager viewPager;

    /**
     * Check for flags
     */
    private long dirtyFlags = -1L;

    /**
     * This constructor should not be used by the developer
     */
    private ActivityRatingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 is the slot count, one for each view index 0 to 4.
        final Object[] os = mapBindings(bindingComponent, root, 5, includedLayouts, viewIndexes);

        this.linearContainer = ((LinearLayout) os[1]);
        this.linearContainer.setTag(null);
        this.frameContainer = ((FrameLayout) os[0]);
        this.frameContainer.setTag(null);
        this.tabLayout = ((FrodoTabLayout) os[2]);
        this.toolbar = ((TitleCenterToolbar) os[4]);
        this.viewPager = ((HackViewPager) os[3]);
        setRootTag(root);

        synchronized (this) {
            // Setting the flag to 1 makes hasPendingBindings report true until the first
            // executeBindings clears it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Check for flags
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The layout has no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing to bind; clears the dirty flags
     */
    @Override
    protected final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    public static ActivityRatingBinding bind(View view, DataBindingComponent bindingComponent) {

        // check if the layout tag is correct
        if (!"layout/activity_rating_0".equals(view.getTag())) {
            // This fires when the view's tag is not the expected layout tag, for example with a
            // view inflated from a different layout.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        // create the binding
        return new ActivityRatingBinding(bindingComponent, view);
    }
}
